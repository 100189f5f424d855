package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

import javax.annotation.Nonnull;

/**
 * Интерфейс диалогового окна уведомления об ошибке.
 */
public interface IErrorView extends IView {
  /**
   * Устанавливает текст в область содержимого сообщения.
   * 
   * @param text
   *          текст для отображения
   */
  void setContentTextAreaText(String text);

  /**
   * Устанавливает видимость кнопки "Retry".
   * 
   * @param visible
   *          признак видимости
   */
  void setRetryButtonVisible(boolean visible);

  /**
   * Отображает диалоговое окно сообщения об ошибке и возвращает действие,
   * выбранное пользователем.
   * 
   * @return действие, выбранное пользователем
   */
  @Nonnull
  IErrorView.UserAction show();


  /**
   * Определяет возможные действия, которые могут предпринять пользователи,
   * по итогам показа диалогового окна.
   */
  public enum UserAction {
    /**
     * RETRY is returned only when the Retry button was pressed. Every other way of closing the
     * dialog gives EXIT.
     */
    RETRY, EXIT
  }

}
