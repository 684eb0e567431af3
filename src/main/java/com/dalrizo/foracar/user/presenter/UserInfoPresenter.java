/*
 * Serves the user info, nickname and feedback screens, each presenter holding one view set by its
 * constructor plus an UploadService. Request methods show loading and call the service. Results
 * arrive in onInfoUpdated, onFeedbackSubmitted, onPortraitUploaded and the two error handlers,
 * which pick the view by request code: 11 feedback, 12 info load, 13 and 20 updates, 27 upload.
 * Changing the portrait takes three steps: uploadPortraitFile sends the file, onPortraitUploaded
 * keeps the returned path in portraitPath, and savePortrait sends that path through
 * updateUserInfo. That update's code 20 result reloads the user info.
 */
package com.dalrizo.foracar.user.presenter;

import android.view.View;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.LogUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.event.UploadEvent;
import com.dalrizo.foracar.httpmodule.event.ResponseWrapper;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.facade.UploadService;
import com.dalrizo.foracar.user.facade.UploadServiceImpl;
import com.dalrizo.foracar.user.session.LoginSessionStore;
import com.dalrizo.foracar.user.view.PlatformIdProvider;
import com.dalrizo.foracar.user.view.TitledView;
import com.dalrizo.foracar.user.view.UserHomeView;
import com.dalrizo.foracar.user.view.UserNavigationView;
import com.yanzhenjie.nohttp.OnUploadListener;

/**
 * 用户信息逻辑相关<br>
 * <b>UserInfoPresenter.java</b>
 *
 */
public class UserInfoPresenter {

  /**
   * Feedback screen, used by submitFeedback and onFeedbackSubmitted without null checks.
   */
  private TitledView feedbackView;

  private UserHomeView homeView;

  /**
   * Nickname screen; it is closed after a successful code 20 update.
   */
  private UserNavigationView nicknameView;

  /**
   * User info screen, holding the reload button, the portrait path and the full-page error views.
   */
  private PlatformIdProvider userInfoView;

  /**
   * 数据模型
   */
  private UploadService model;

  /**
   * 头像地址
   */
  private String portraitPath;

  /**
   * Builds the presenter for the feedback screen; submitFeedback and onFeedbackSubmitted need an
   * instance built here.
   */
  public UserInfoPresenter(TitledView view) {
    feedbackView = view;
    model = new UploadServiceImpl();
  }

  public UserInfoPresenter(UserHomeView homeView) {
    this.homeView = homeView;
    model = new UploadServiceImpl();
  }

  /**
   * Builds the presenter for the nickname screen; updateNickname needs an instance built here.
   */
  public UserInfoPresenter(UserNavigationView view) {
    nicknameView = view;
    model = new UploadServiceImpl();
  }

  /**
   * loadUserInfo, uploadPortraitFile, savePortrait and onPortraitUploaded read userInfoView
   * directly, so they need an instance built here.
   */
  public UserInfoPresenter(PlatformIdProvider view) {
    userInfoView = view;
    model = new UploadServiceImpl();
  }

  /**
   * 获取用户配置数据
   */
  public void loadUserConfig() {
    model.fetchUserConfig();
  }

  /**
   * 网络错误
   */
  public void onNetworkError(BizTypeEvent event) {
    // A failed info load shows a full-page error whose reload button reruns loadUserInfo. The
    // listener is set again on every failure, replacing the earlier one.
    if (event.bizType == 12) {
      if (userInfoView != null) {
        userInfoView.hideRequestLoading();
        userInfoView.showNetWorkException();
        userInfoView.getBtnReload().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserInfo();
            }
        });
      }
    } else if (event.bizType == 13 || event.bizType == 20) {
      if (userInfoView != null) {
        userInfoView.hideRequestLoading();
        userInfoView.showNetWorkExceptionToast();
      } else if (nicknameView != null) {
        // the nickname screen: the user info screen under it shows the toast
        nicknameView.hideRequestLoading();
      }
    } else if (event.bizType == 11) {
      if (feedbackView != null) {
        feedbackView.hideRequestLoading();
        feedbackView.showNetWorkExceptionToast();
      }
    }
  }

  /**
   * 网络超时
   */
  public void onTimeoutError(StatusEvent event) {
    // Timeout counterpart of the sign 12 branch, with the same reload wiring.
    if (event.code == 12) {
      if (userInfoView != null) {
        userInfoView.hideRequestLoading();
        userInfoView.showTimeoutException();
        userInfoView.getBtnReload().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadUserInfo();
            }
        });
      }
    } else if (event.code == 13 || event.code == 20) {
      if (userInfoView != null) {
        userInfoView.hideRequestLoading();
        userInfoView.showTimeoutExceptionToast();
      } else if (nicknameView != null) {
        nicknameView.hideRequestLoading();
      }
    } else if (event.code == 11) {
      if (feedbackView != null) {
        feedbackView.hideRequestLoading();
        feedbackView.showTimeoutExceptionToast();
      }
    }
  }

  /**
   * 上传头像处理
   */
  public void onPortraitUploaded(UploadEvent event) {
    // Request code 27 is the portrait upload. userInfoView is used without a null check, so this
    // presenter must be built with a PlatformIdProvider.
    if (event.requestCode == 27) {
      // Loading is hidden for every upload result, including a null one.
      userInfoView.hideRequestLoading();
      if (event.result != null) {
        if (event.result.succ) {
          // The returned path is kept so savePortrait can send it. An empty path stops the chain
          // with a failure toast.
          portraitPath = event.result.filePath;
          if (!StringUtil.isEmpty(portraitPath)) {
            savePortrait();
          } else {
            ToastUtil.showNoticeToast(ContextUtil.getContext(), R.string.modify_portrait_fail);
          }
        } else {
          // A failed upload with an empty message shows nothing.
          if (!StringUtil.isEmpty(event.result.message)) {
            ToastUtil.showNoticeToast(ContextUtil.getContext(), event.result.message);
          }
        }
      }
    }
  }

  /**
   * 信息更改结果通知
   * @param responseWrapper 返回结果
   */
  public void onInfoUpdated(ResponseWrapper responseWrapper) {
    // Code 20 covers both nickname and portrait updates; userInfoView is preferred when both views
    // could be set.
    if (responseWrapper.code == 20) {
      if (userInfoView != null) {
        userInfoView.hideRequestLoading();
      } else if (nicknameView != null) {
        nicknameView.hideRequestLoading();
      }
      // A null data object leaves only the loading view hidden.
      if (responseWrapper.data != null) {
        if (responseWrapper.data.succ) {
          ToastUtil.showOperateSuccess(ContextUtil.getContext(), "信息修改成功");
          if (nicknameView != null) {
            // On success the nickname screen closes.
            nicknameView.finish();
          }
          // After a successful update the user info is reloaded on the screen that has userInfoView.
          if (userInfoView != null) loadUserInfo();
        } else {
          if (!StringUtil.isEmpty(responseWrapper.data.message)) {
            ToastUtil.showNoticeToast(ContextUtil.getContext(), responseWrapper.data.message);
          }
        }
      }
    }
  }

  /**
   * 更新用户昵称
   * @param nickName 昵称
   */
  public void updateNickname(String nickName) {
    nicknameView.showRequestLoading();
    // Sends an empty portrait with the nickname, while savePortrait sends a null nickname with the
    // portrait, so each update carries one field.
    model.updateUserInfo("", nickName);
  }

  /**
   * 加载用户信息
   */
  public void loadUserInfo() {
    userInfoView.showRequestLoading();
    // Hides any earlier timeout page, so a reload from the error view starts clean.
    userInfoView.hideTimeoutException();
    model.fetchUserInfo();
  }

  /**
   * 反馈建议界面通知
   * @param responseWrapper 返回信息
   */
  public void onFeedbackSubmitted(ResponseWrapper responseWrapper) {
    if (responseWrapper.code == 11) {
      // On failure the server's message is shown if present, otherwise the generic
      // server_exception text.
      feedbackView.hideRequestLoading();
      if (responseWrapper.data.succ) {
        ToastUtil.showOperateSuccess(ContextUtil.getContext(), R.string.submit_feedback_succ);
        feedbackView.finish();
      } else if (!StringUtil.isEmpty(responseWrapper.data.message)) {
        ToastUtil.showNoticeToast(ContextUtil.getContext(), responseWrapper.data.message);
      } else {
        ToastUtil.showNoticeToast(ContextUtil.getContext(), R.string.server_exception);
      }
    }
  }

  /**
   * 上传文件
   */
  public void uploadPortraitFile() {
    userInfoView.showRequestLoading();
    // The listener only logs. Loading is hidden when onPortraitUploaded receives the code 27
    // event.
    model.uploadFile(userInfoView.getPortraitPath(), new OnUploadListener() {
        @Override
        public void onStart(int what) {
            LogUtil.d("onStart" + what);
        }

        @Override
        public void onCancel(int what) {
            LogUtil.d("onCancel" + what);
        }

        @Override
        public void onProgress(int what, int progress) {
            LogUtil.d("onProgress" + what);
        }

        @Override
        public void onFinish(int what) {
            LogUtil.d("onFinish" + what);
        }

        @Override
        public void onError(int what, Exception exception) {
            LogUtil.d("onError" + what);
            LogUtil.d("onError" + exception.getMessage());
        }
    });
  }

  /**
   * 保存头像
   */
  public void savePortrait() {
    // portraitPath is set by onPortraitUploaded, so this call follows a successful upload.
    userInfoView.showRequestLoading();
    model.updateUserInfo(portraitPath, null);
  }

  /**
   * 提交反馈建议
   */
  public void submitFeedback() {
    // Loading is shown before any earlier request with the same sign is cancelled.
    feedbackView.showRequestLoading();
    // Sign 11 matches bizType and code 11, which route errors for this submission to
    // feedbackView.
    model.cancelRequest(11);
    // The last logged-in phone number is sent with the feedback content as contact info.
    model.submitFeedback(feedbackView.getFeedbackContent(), "", LoginSessionStore.getInstance().getLastLoginCell(), "");
  }
}
