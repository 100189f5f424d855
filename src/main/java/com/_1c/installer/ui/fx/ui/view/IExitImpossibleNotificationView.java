package com._1c.installer.ui.fx.ui.view;

import com._1c.installer.ui.fx.mvp.IView;

/**
 * Интерфейс диалогового окна уведомления о невозможности выхода из приложения.
 */
public interface IExitImpossibleNotificationView extends IView {

  /**
   * Отображает диалоговое окно уведомления.
   */
  void show();

}
