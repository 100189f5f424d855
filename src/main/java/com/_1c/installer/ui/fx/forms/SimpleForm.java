/*
 * Collects named fields into an immutable map and exposes a form-wide valid flag. The flag is
 * bound to the AND of every field's valid property, so it updates whenever any field revalidates.
 * Callers look fields up by name, with an unchecked cast to the type they expect.
 */
package com._1c.installer.ui.fx.forms;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import javax.annotation.Nonnull;

public final class SimpleForm implements IForm {

    private final ImmutableMap<String, IFormField<?>> fields;

    private final SimpleBooleanProperty validProperty = new SimpleBooleanProperty(true);


    @Nonnull
    public static Builder builder() {
        return new Builder();
    }


    private SimpleForm(Builder b) {
        // ImmutableMap.Builder.build rejects duplicate keys, so two fields with the same name make
        // construction throw IllegalArgumentException.
        ImmutableMap.Builder<String, IFormField<?>> fb = ImmutableMap.builder();
        for (IFormField<?> f : b.fields) {
            fb.put(f.getName(), f);
        }
        fields = fb.build();

        // Two constant-true properties provide a BooleanBinding to chain and() onto. Since the
        // seed is true, the result is just the fields' conjunction. For example, fields a valid
        // and b invalid give true && true && true && false = false.
        BooleanBinding bb = new SimpleBooleanProperty(true).and(new SimpleBooleanProperty(true));
        for (IFormField<?> f : fields.values()) {
            bb = bb.and(BooleanProperty.booleanExpression(f.validProperty()));
        }

        // Being bound, validProperty cannot be set directly, and callers receive it only as
        // read-only.
        validProperty.bind(bb);
    }

    @Override
    public boolean isValid() {
        return validProperty.get();
    }

    @Nonnull
    @Override
    public ReadOnlyBooleanProperty validProperty() {
        return validProperty;
    }

    @Nonnull
    @Override
    public <F extends IFormField<?>> F getField(String name) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "name must not be null or empty");
        // The cast is unchecked. Asking for the wrong field type fails with ClassCastException
        // where the caller assigns the result.
        @SuppressWarnings("unchecked")
        F f = (F) fields.get(name);
        // An unknown name throws IllegalArgumentException that names the missing field.
        Preconditions.checkArgument(f != null, "Cannot find field with name \"%s\".", name);
        return f;
    }


    /**
     * A builder for {@link SimpleForm}.
     */
    public static final class Builder {

        private List<IFormField<?>> fields = new ArrayList<>();

        private Builder() {
        }
        
        @Nonnull
        public Builder field(IFormField<?> f) {
            Preconditions.checkArgument(f != null, "field must not be null");
            fields.add(f);
            return this;
        }

        @Nonnull
        public SimpleForm build() {
            // A builder with no fields is rejected with IllegalStateException.
            Preconditions.checkState(!fields.isEmpty(), "Form must not be empty");
            return new SimpleForm(this);
        }

    }
}
