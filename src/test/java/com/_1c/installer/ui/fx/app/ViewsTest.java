/*
 * Both tests share one program, started through ProgramHarness before all of them and closed after
 * all of them, so they use the same window, injector and event bus. Views are created and nodes
 * are read inside onFx, on the FX thread. Where the program answers later, the test polls with
 * waitUntil instead of asserting at once.
 */
package com._1c.installer.ui.fx.app;

import com._1c.installer.ui.fx.mvp.IView;
import com._1c.installer.ui.fx.ui.event.user.MainMenuActionEvent;
import com._1c.installer.ui.fx.ui.view.IInstallationCancellationView;
import com._1c.installer.ui.fx.ui.view.ISplashView;
import com.google.inject.Injector;

import java.lang.reflect.Field;
import java.util.List;
import java.util.stream.Collectors;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards the views: every view bound in InstallerFxModule loads its FXML through the real
 * FxViewFactory and G5I18nResourceBundle with every @FXML field filled, and the main window is
 * composed as the code expects (list, description and status panel in the border pane, the menu
 * stacked over it and removed again).
 */
class ViewsTest {

    private static ProgramHarness program;

    @BeforeAll
    static void start() throws Exception {
        program = ProgramHarness.start();
    }

    @AfterAll
    static void stop() {
        program.close();
    }

    @Test
    void everyBoundViewLoads() throws Exception {
        // The program's own injector, got through its binding, so the test sees every binding that
        // InstallerFxModule made.
        Injector injector = program.get(Injector.class);
        // The splash view has its own way in (createSplashView); the cancellation view has no
        // implementation on purpose.
        List<Class<?>> views = injector.getBindings().keySet().stream()
            .map(key -> key.getTypeLiteral().getRawType())
            .filter(type -> type.isInterface() && IView.class.isAssignableFrom(type))
            .filter(type -> type != ISplashView.class && type != IInstallationCancellationView.class)
            .collect(Collectors.toList());
        // The count is fixed: adding or removing a bound view interface fails here until the
        // number changes. The list goes into the message to show which views were found.
        assertEquals(29, views.size(), views.toString());
        for (Class<?> type : views) {
            // getInstance creates the view through its binding on the FX thread, and the check
            // then reads its own declared @FXML fields.
            assertFxmlFieldsFilled(program.onFx(() -> injector.getInstance(type)));
        }
        // The splash view is left out of the loop, so it is built directly, with an empty icon
        // list.
        assertFxmlFieldsFilled(program.onFx(() -> FxViewFactory.createSplashView(List.of())));
    }

    @Test
    void mainWindowHoldsPanesAndStacksMenu() {
        // The cast makes the test fail with ClassCastException if the scene root is no longer a
        // StackPane.
        StackPane root = program.onFx(() -> (StackPane) program.get(Stage.class).getScene().getRoot());
        BorderPane main = program.onFx(() -> {
            // Before the menu opens, the border pane must be the root's only child.
            assertEquals(1, root.getChildren().size());
            return (BorderPane) root.getChildren().get(0);
        });
        program.onFx(() -> {
            assertEquals("productListRoot", main.getCenter().getId());
            assertEquals("descriptionRoot", main.getRight().getId());
            assertEquals("mainStatusPanelRoot", main.getBottom().getId());
            // Fired inside the same onFx. The test then polls for a second child rather than
            // asserting at once.
            program.node("mainMenuButton", Button.class).fire();
            return null;
        });
        program.waitUntil(() -> root.getChildren().size() == 2, "the menu over the window");
        program.onFx(() -> {
            assertEquals("mainMenuRoot", root.getChildren().get(1).getId());
            // While the menu lies over it, the border pane is disabled.
            assertTrue(main.isDisable());
            return null;
        });
        // Posted from the FX thread, as the views do. The wait below needs both one child and an
        // enabled pane again.
        program.post(new MainMenuActionEvent());
        program.waitUntil(() -> root.getChildren().size() == 1 && !main.isDisable(), "the menu to go");
    }

    private static void assertFxmlFieldsFilled(Object view) throws IllegalAccessException {
        // getDeclaredFields reads only the view class's own fields, not inherited ones.
        // setAccessible lets private @FXML fields be read.
        for (Field field : view.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(FXML.class)) {
                field.setAccessible(true);
                assertNotNull(field.get(view), view.getClass().getSimpleName() + "." + field.getName());
            }
        }
    }
}
