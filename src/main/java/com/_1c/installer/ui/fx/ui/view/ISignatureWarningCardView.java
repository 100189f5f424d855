/*
 * Declares one warning card: its name and message text, a details pane that can be expanded, a
 * file name, and a certificate path built from Text nodes.
 */
package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.text.Text;

public interface ISignatureWarningCardView extends IView {
    void setArNameLabelText(String value);
    void setMessageLabelText(String value);

    void setDetailsLinkAction(EventHandler<ActionEvent> handler);
    void setDetailsTitledPaneExpanded(boolean value);
    boolean getDetailsTitledPaneExpanded();
    void setFilenameLabelText(String value);
    void addCertPathText(Text text);
    /**
     * Managed and visible are separate setters: a node that is hidden but still managed keeps its
     * layout space.
     */
    void setCertPathTextFlowManaged(boolean value);
    void setCertPathTextFlowVisible(boolean value);

    void setCertPathTitleLabelVisible(boolean value);
    void setCertPathTitleLabelManaged(boolean value);
}
