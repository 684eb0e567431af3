package com.dalrizo.foracar.appcontainer.business;

/**
 * 命令拦截监听：容器在分发页面跳转的url之前先交给宿主处理
 */
public interface OnInterruptedCmdListener {

    /**
     * @param url 页面将要跳转的url（含 winbridge:// 命令）
     * @return true 宿主已处理，容器不再分发
     */
    boolean onInterruptedCmd(String url);
}
