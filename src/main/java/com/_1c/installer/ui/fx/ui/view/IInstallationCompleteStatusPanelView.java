package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Интерфейс представления панели с результатом установки.
 */
public interface IInstallationCompleteStatusPanelView extends IView {
  /**
   * Устанавливает действие кнопки завершения установки.
   * 
   * @param action
   *          действие кнопки завершения
   */
  void setFinishButtonAction(EventHandler<ActionEvent> action);

  /**
   * Устанавливает фокус ввода на кнопку завершения работы программы установки.
   */
  void requestFinishButtonFocus();
}
