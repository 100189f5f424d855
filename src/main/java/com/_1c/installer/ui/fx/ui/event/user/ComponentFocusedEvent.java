/*
 * Immutable event that holds the component info that received focus; equality, hashing and text
 * all follow that one value.
 */
package com._1c.installer.ui.fx.ui.event.user;

import com._1c.installer.ui.fx.ui.model.ComponentInfo;
import com.google.common.base.Preconditions;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Данное сообщение отправляется, когда в дереве компонентов фокус первлючился на новый компонент.
 */
public final class ComponentFocusedEvent {
	
	private final ComponentInfo component;


	public ComponentFocusedEvent(ComponentInfo component) {
		// Rejects null with IllegalArgumentException so getComponent can be marked non-null.
		Preconditions.checkArgument(component != null, "component must not be null");
		this.component = component;
	}

	@Nonnull
	public ComponentInfo getComponent() {
		return component;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		ComponentFocusedEvent that = (ComponentFocusedEvent) o;
		// Equality depends entirely on ComponentInfo.equals, so events for equal component infos
		// are interchangeable, for example as map keys.
		return Objects.equals(component, that.component);
	}

	@Override
	public int hashCode() {
		return Objects.hash(component);
	}

	@Override
	public String toString() {
		return "ComponentFocusedEvent{" +
				"component=" + component +
				'}';
	}
}
