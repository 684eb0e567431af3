package com.dalrizo.foracar.view.activity;

/**
 * 启动页的视图契约, 由 StartupPresenter 持有
 */
public interface ActivityContract {
}
