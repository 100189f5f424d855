package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * Интерфейс представления панели с ошибками предусловий.
 */
public interface IHwPreconditionsFailedView extends IView {
  /**
   * Устанавливает действие кнопки отмены.
   * 
   * @param action
   *          действие кнопки отмены
   */
  void setCancelButtonAction(EventHandler<ActionEvent> action);

  /**
   * Удаляет действие кнопки отмены.
   */
  void resetCancelButtonAction();

  /**
   * Устанавливает действие кнопки подтверждения.
   * 
   * @param action
   *          действие кнопки подтверждения
   */
  void setConfirmButtonAction(EventHandler<ActionEvent> action);

  /**
   * Удаляет действие кнопки подтверждения.
   */
  void resetConfirmButtonAction();

  /**
   * Добавляет текстовое сообщение об ошибке предусловия.
   * 
   * @param errorText
   *          текст сообщения об ошибке
   */
  void addErrorText(String errorText);

  /**
   * Переключает фокус на кнопку отмены.
   */
  void requestCancelButtonFocus();

  /**
   * Добавляет обработчик нажатия клавиши на представлении.
   * 
   * @param eventHandler
   *          обработчик нажатия клавиши
   */
  void addKeyPressedAction(EventHandler<? super KeyEvent> eventHandler);

  /**
   * Удаляет обработчик нажатия клавиши на представлении.
   * 
   * @param eventHandler
   *          обработчик нажатия клавиши
   */
  void removeKeyPressedAction(EventHandler<? super KeyEvent> eventHandler);
}
