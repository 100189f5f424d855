package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Интерфейс представления панели процесса отмены установки.
 */
public interface IInstallationCancellationView extends IView {
  /**
   * Устанавливает значение отображения прогресса выполнения.
   * 
   * @param value
   *          заполнение прогресса выполнения
   */
  void setProgressBarValue(double value);

  /**
   * Устанавливает видимость отображения прогресса выполнения.
   * 
   * @param visible
   *          признак отображения
   */
  void setProgressBarVisible(boolean visible);

  /**
   * Устанавливает действие кнопки завершения установки.
   * 
   * @param action
   *          действие кнопки завершения
   */
  void setFinishButtonAction(EventHandler<ActionEvent> action);

  /**
   * Устанавливает доступность кнопки завершения отмены установки.
   * 
   * @param enable
   *          доступность кнопки
   */
  void enableFinishButton(boolean enable);

  /**
   * Показывает текстовый комментарий процесса отмены установки.
   * 
   * @param comment
   *          текст комментария для отображения
   */
  void displayComment(String comment);

  /**
   * Показывает ошибку процесса отмены установки.
   * 
   * @param errorText
   *          текст ошибки
   */
  void displayErrorText(String errorText);

  /**
   * Показывает текст завершения отмены установки без подробностей.
   * 
   * @param completeText
   *          текст завершения установки без подробностей
   */
  void displayCompleteTextWithoutDetails(String completeText);

  /**
   * Показывает текст завершения отмены установки.
   * 
   * @param completeText
   *          текст завершения установки
   */
  void displayCompleteText(String completeText);

  /**
   * Показывает подробности процесса отмены установки.
   * 
   * @param details
   *          текст подробностей
   * @param isError
   *          результат статуса завершения отмены установки (ошибка/успех)
   */
  void displayDetails(String details, boolean isError);

  /**
   * Устанавливает фокус ввода на кнопку завершения отмены установки.
   */
  void requestFinishButtonFocus();
}
