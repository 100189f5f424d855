/*
 * Builds the command-line help text when the view is activated and wires the back button to post
 * HelpViewClosedEvent; deactivation removes that action again.
 */
package com._1c.installer.ui.fx.ui.presenter;

import com._1c.installer.ui.fx.mvp.AbstractPresenter;
import com._1c.installer.ui.fx.ui.event.user.HelpViewClosedEvent;
import com._1c.installer.ui.fx.ui.view.IHelpView;

import javafx.event.ActionEvent;

public class HelpPresenter extends AbstractPresenter<IHelpView> implements IHelpPresenter {

    /**
     * Shown to the user as is, as the usage line.
     */
    private static final String SYNTAX = "1ce-installer [--verbose <verbose>] [--source <source>]";

    private static final String INDENT = "    ";

    public HelpPresenter() {

    }

    @Override
    public void onActivate() {
        view.setBackButtonClickedAction(this::onBackButtonClickedAction);

        // Layout is the main help text, a blank line, the syntax, a blank line, and then each
        // option on its own line. Each option's description follows on the next line, indented
        // four spaces, with a blank line between the two options.
        StringBuilder builder = new StringBuilder();
        builder.append(IMessagesList.Messages.helpMain());
        builder.append(System.lineSeparator()).append(System.lineSeparator()).append(SYNTAX);
        builder.append(System.lineSeparator());

        builder.append(System.lineSeparator()).append("--verbose");
        builder.append(System.lineSeparator()).append(INDENT).append(IMessagesList.Messages.helpVerboseDescription());
        builder.append(System.lineSeparator());

        builder.append(System.lineSeparator()).append("--source");
        builder.append(System.lineSeparator()).append(INDENT).append(IMessagesList.Messages.helpSourceDescription());

        view.setHelpTextAreaText(builder.toString());
    }

    @Override
    public void onDeactivate() {
        view.resetBackButtonClickedAction();
    }

    private void onBackButtonClickedAction(ActionEvent event) {
        postEvent(new HelpViewClosedEvent());
    }

}
