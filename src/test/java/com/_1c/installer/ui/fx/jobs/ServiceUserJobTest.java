package com._1c.installer.ui.fx.jobs;

import com._1c.installer.ui.fx.app.ProgramHarness;

import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

import static com._1c.installer.ui.fx.jobs.ProductCards.press;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * J10: the Linux service-user form opens with the product's default user, tells whether the account
 * exists on this machine, asks for a password only for a new account, and keeps Install and Back
 * disabled while the password and its confirmation differ.
 */
class ServiceUserJobTest {

    @Test
    void linuxUserFormChecksTheAccountAndThePasswords() throws Exception {
        try (ProgramHarness program = ProgramHarness.start()) {
            press(program, "Demo server", "manageUserButton");
            program.waitUntil(() -> "demosrv".equals(program.node("userNameText", TextField.class).getText()), "the default user");
            program.waitForText("User does not exist.");

            type(program, "passwordText", "secret");
            type(program, "confirmPasswordText", "secreT");
            program.waitForText("Password must match the confirm password.");
            assertTrue(program.node("installButton", Button.class).isDisabled());
            assertTrue(program.node("backButton", Button.class).isDisabled());

            type(program, "confirmPasswordText", "secret");
            program.waitUntil(() -> !program.node("installButton", Button.class).isDisabled(), "Install enabled again");

            type(program, "userNameText", "root");
            program.waitForText("User already exists.");
            assertTrue(program.nodes("passwordText", TextField.class).isEmpty(), "no password for an existing account");
            assertEquals("User already exists.", program.node("userActionNoteLabel", Label.class).getText());
        }
    }

    private static void type(ProgramHarness program, String fxId, String text) {
        TextField field = program.node(fxId, TextField.class);
        program.onFx(() -> {
            field.setText(text);
            return null;
        });
    }
}
