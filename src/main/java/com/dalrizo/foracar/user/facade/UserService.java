package com.dalrizo.foracar.user.facade;

/**
 * Facade over user-related operations; see UserServiceImpl for what each call really triggers.
 */
public interface UserService {

    void logout();
    void setUserType(int type);
    void setToken(String token);
    void setUserInfo(String status, String fullName, String certificaitonImageUrl);
    void setUserDetail(String status, String fullName, String certificaitonImageUrl, String certificaitonFrontForUrl, String certificaitonBackForUrl);
    void refreshUser();


}
