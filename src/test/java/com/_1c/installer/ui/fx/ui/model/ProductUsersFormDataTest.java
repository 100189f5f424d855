/*
 * Tests ProductUsersFormData, which keeps one Linux or Windows service-user form per product key
 * and turns each form into the IUserParameters of the request. The tests register forms from
 * default user infos with createProductUser, change them through findLinuxUser or the form
 * setters, and then read getUserParameters, findEnabledUserInProducts, isInAnotherProduct and
 * distinct. The last two tests cover the form classes on their own: matchesDefaults compares a
 * form with its defaults and resetToDefaults restores them.
 */
package com._1c.installer.ui.fx.ui.model;

import com._1c.chassis.gears.versions.SemanticVersion;
import com._1c.installer.logic.session.install.IUserParameters;
import com._1c.installer.logic.session.install.IUserParameters.UserAction;
import com._1c.installer.logic.session.install.WindowsUserParameters;
import com._1c.installer.model.distro.product.LinuxDefaultProductUserInfo;
import com._1c.installer.model.distro.product.WindowsDefaultProductUserInfo;
import com._1c.packaging.model.shared.Architecture;
import com._1c.packaging.model.shared.OsType;
import com._1c.packaging.model.shared.ProductKey;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards how the service user forms of the products become the user parameters of the request
 * (create or update, none when disabled, one product per user name) and how a form returns to the
 * product's defaults; covers ProductUsersFormData with LinuxUserFormData and WindowsUserFormData.
 */
class ProductUsersFormDataTest {

    /**
     * The three keys differ only in their id, so several products can hold forms side by side.
     */
    private static final ProductKey A = key("a");
    private static final ProductKey B = key("b");
    private static final ProductKey C = key("c");
    /**
     * Both defaults use the user name "srv", so name lookups can be checked across products and
     * across the two platforms.
     */
    private static final LinuxDefaultProductUserInfo LINUX = new LinuxDefaultProductUserInfo("srv", "pw", "Service", "srv");
    private static final WindowsDefaultProductUserInfo WINDOWS = new WindowsDefaultProductUserInfo("srv", "pw", "Service");

    /**
     * JUnit Jupiter creates a new test instance for each method by default, so every test starts
     * with an empty set of forms.
     */
    private final ProductUsersFormData users = new ProductUsersFormData();

    @Test
    void anExistingUserIsUpdatedAMissingOneCreatedAndADisabledOneLeftOut() {
        // The third argument picks the action: false gives CREATE and true gives UPDATE, as the
        // asserts below show.
        users.createProductUser(A, LINUX, false);
        users.createProductUser(B, LINUX, true);

        assertEquals(UserAction.CREATE, users.getUserParameters(A).getAction());
        assertEquals(UserAction.UPDATE, users.getUserParameters(B).getAction());
        assertEquals("srv", users.getUserParameters(B).getName());

        // A disabled form yields no parameters, so A now gets null, just as C does without any
        // form.
        users.findLinuxUser(A).get().setEnabled(false);

        assertNull(users.getUserParameters(A));
        assertNull(users.getUserParameters(C));
    }

    @Test
    void linuxGroupsAreSplitTrimmedAndDeduplicated() {
        users.createProductUser(A, LINUX, false);
        // The text " wheel, ,audio,wheel " must become [wheel, audio]: it is split on commas, each
        // part trimmed, the blank part dropped and the second "wheel" removed, with first-seen
        // order kept.
        users.findLinuxUser(A).get().setAdditionalGroups(" wheel, ,audio,wheel ");

        // The groups are read from the toString text, and the lambda gives that text as the
        // failure message.
        assertTrue(users.getUserParameters(A).toString().contains("additionalGroups=[wheel, audio]"),
                () -> users.getUserParameters(A).toString());
        assertEquals(List.of(), LinuxUserFormData.additionalGroupsToList(null));
    }

    @Test
    void windowsFormsCountOnlyWhileThereIsNoLinuxForm() {
        users.createProductUser(A, WINDOWS, true);

        IUserParameters windows = users.getUserParameters(A);
        assertInstanceOf(WindowsUserParameters.class, windows);
        assertEquals(UserAction.UPDATE, windows.getAction());
        assertEquals(Set.of(A), users.findEnabledUserInProducts("srv"));

        // Once any Linux form exists, the Windows form of A yields no parameters and the name
        // lookup sees only B.
        users.createProductUser(B, LINUX, false);

        assertNull(users.getUserParameters(A));
        assertEquals(Set.of(B), users.findEnabledUserInProducts("srv"));
    }

    @Test
    void defaultsOfAnotherPlatformAreRejected() {
        // The lambda is a defaults object of neither platform, so creating a form from it throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> users.createProductUser(A, () -> "srv", false));
    }

    @Test
    void onlyEnabledUsersOfOtherProductsTakeAName() {
        users.createProductUser(A, LINUX, false);
        users.createProductUser(B, LINUX, false);
        users.findLinuxUser(B).get().setEnabled(false);

        // The disabled form of B is not counted. The name therefore counts as "in another product"
        // for B, because A holds it, but not for A itself.
        assertEquals(Set.of(A), users.findEnabledUserInProducts("srv"));
        assertFalse(users.isInAnotherProduct("srv", A));
        assertTrue(users.isInAnotherProduct("srv", B));
    }

    @Test
    void distinctKeepsOneProductPerUserName() {
        users.createProductUser(A, LINUX, false);
        users.createProductUser(B, LINUX, false);
        users.createProductUser(C, new LinuxDefaultProductUserInfo("other", null, null, null), false);

        // A and B share "srv" and C has "other". After distinct two forms remain: C, and exactly
        // one of A and B. The test does not fix which one.
        users.distinct();

        assertEquals(2, users.linuxUsers.size());
        assertTrue(users.linuxUsers.containsKey(C));
        assertEquals(1, users.findEnabledUserInProducts("srv").size());
    }

    @Test
    void linuxFormComparesWithAndResetsToTheDefaults() {
        // A new form matches its defaults, and its confirm password starts equal to its password.
        LinuxUserFormData form = new LinuxUserFormData(LINUX, true);
        assertTrue(form.matchesDefaults(LINUX));
        assertEquals(form.getPassword(), form.getConfirmPassword());

        form.setAdditionalGroups("audio");
        assertFalse(form.matchesDefaults(LINUX));
        form.setPrimaryGroup("users");
        form.setEnabled(false);

        // The additional groups, the primary group and the enabled flag were all changed. The
        // equality check shows that a reset restores every one of them.
        form.resetToDefaults();

        assertEquals(new LinuxUserFormData(LINUX, true), form);
    }

    @Test
    void windowsFormComparesWithAndResetsToTheDefaults() {
        WindowsUserFormData form = new WindowsUserFormData(WINDOWS, false);
        form.setEnabled(false);
        form.setConfirmPassword("typo");
        // For a Windows form, neither the enabled flag nor the confirm password counts against the
        // defaults. The description does, as the next check shows.
        assertTrue(form.matchesDefaults(WINDOWS));

        form.setDescription("Changed");
        assertFalse(form.matchesDefaults(WINDOWS));

        form.resetToDefaults();

        assertEquals(new WindowsUserFormData(WINDOWS, false), form);
    }

    private static ProductKey key(String id) {
        return new ProductKey(id, SemanticVersion.fromString("1.0.0"), OsType.ANYOS, Architecture.ANYARCH);
    }
}
