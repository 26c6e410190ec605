/*
 * Runs one RongCloud conversation screen: a child message-list fragment plus its own input bar
 * with an emoji panel, image picking and a send button. setUri or onViewCreated hands the
 * conversation URI to initFragment. initFragment reads the type and target, restores the draft,
 * wires the list and then does setup for that type: joining a chat room, sending the
 * public-service entry command, or starting a customer-service session. Private text and image
 * messages are inserted locally, shown as SENDING or FAILED and sent through MessageSender, whose
 * callback posts 731 or 732 to mHandler so handleMessage can update that row by its adapter
 * position. Customer-service listener flags decide whether back or quit shows an evaluation
 * dialog, and back and onQuit save or clear the text draft.
 */
package com.lormedex.feizao.rongcloud.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormedex.feizao.FeizaoApp;
import com.lormedex.feizao.R;
import com.lormedex.feizao.base.toast.ToastHelper;
import com.lormedex.feizao.activities.LoginActivity;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.common.MessageSender;
import com.lormedex.feizao.common.AppConstants;
import com.lormedex.feizao.common.EventTracker;
import com.lormedex.feizao.common.PhotoPicker;
import com.lormedex.feizao.emoji.EmojiPanel;
import com.lormedex.feizao.fragments.BaseFragment;
import com.lormedex.feizao.library.util.UriPathUtils;
import com.lormedex.feizao.library.util.Logger;
import com.lormedex.feizao.library.util.TimeFormatter;
import com.lormedex.feizao.ui.ActionSheetDialog;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.SendImageManager;
import io.rong.imkit.model.ConversationInfo;
import io.rong.imkit.model.Draft;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.CustomServiceConfig;
import io.rong.imlib.ICustomServiceListener;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.CSCustomServiceInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.CustomServiceMode;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.imlib.model.PublicServiceMenu;
import io.rong.message.ImageMessage;
import io.rong.message.PublicServiceCommandMessage;
import io.rong.push.RongPushClient;

import cn.lormedex.feizao.core.net.callback.ApiCallback;

import java.io.File;
import java.lang.ref.WeakReference;

import static io.rong.imlib.model.Conversation.ConversationType.CUSTOMER_SERVICE;

/**
 * UI中会话的Fragment
 */
public class RongCloudConversationFragment extends BaseFragment implements AbsListView.OnScrollListener {

    /**
     * Type tags passed to MessageSender.sendPrivateMessage, so one sender call carries either text
     * (with a null image path) or an image path (with null text).
     */
    public static final String IMAGE_MSG = "ImgMsg";
    public static final String TXT_MSG = "TxtMsg";
    private static final String TAG = "RongCloudConversationFragment";
    /**
     * Request codes for the camera and album. onActivityResult matches the pickers by PhotoPicker's
     * codes instead, so these two are not what it compares against.
     */
    private static final int REQUEST_CAMERA = 12001;
    private static final int REQUEST_ALBUM = 12002;
    /**
     * Child list fragment whose adapter holds the UIMessage rows. Send callbacks later index into
     * this adapter by position. It is null until initFragment has run.
     */
    RongCloudMessageListFragment mListFragment;
    /**
     * Conversation URI kept so that setup can run once the view exists, and again after a
     * successful login.
     */
    private android.net.Uri mUri;
    /**
     * Customer-service state. robotType turns false once a human mode is reported. resolved and
     * score hold the answers chosen in the evaluation dialog. committing is true while that
     * dialog is open, and it suppresses the service's own quit and evaluation prompts.
     */
    private boolean robotType = true;
    private boolean resolved = true;
    private boolean committing = false;
    /**
     * Whether an evaluation dialog may be shown. robotSessionNoEva and the no-service mode clear
     * it, and a human mode sets it again.
     */
    private boolean evaluate = true;
    /**
     * Zero means no star has been picked yet. The OK button sends no human evaluation while it is
     * still zero.
     */
    private int score = 0; // 人工客服评价.
    /**
     * Registered with RongContext in initFragment and unregistered in onDestroyView.
     */
    ConversationInfo mCurrentConversationInfo;
    /**
     * Both are null until initFragment has parsed a non-null URI. The send, draft and teardown
     * paths all pass them to RongIM.
     */
    Conversation.ConversationType mConversationType;
    String mTargetId;
    /**
     * Filled from the activity's "customServiceInfo" extra, and only for customer-service
     * conversations whose intent carries data. Otherwise it stays null when it is handed to
     * startCustomService.
     */
    private CSCustomServiceInfo mCustomUserInfo;
    private LinearLayout mLiveInputLayout; // 输入框itme
    /**
     * Only chooses which of the two tracking event names a send click records.
     */
    private boolean openLiveFlag = false; // 是否是直播间中打开的
    public void setOpenLiveFlag(boolean flag) {this.openLiveFlag = flag;}
    
    private ImageView moIvClearInput;
    private EditText moEtContent;
    private ImageView moIvEmotion;
    private ImageView moIvPicture;
    private Button moBtnSend;
    /**
     * Container the EmojiPanel draws into. Back, list touch, input focus and input tap all check
     * or reset its visibility.
     */
    private LinearLayout moGvEmotions;
    protected InputMethodManager mInputMethodManager;
    /**
     * Set by OnReLayout from the window height difference. A touch on the list hides the soft
     * keyboard only while this is true.
     */
    private boolean isKeyboardUp = false;
    private EmojiPanel mFaceHelper; // 表情
    private EmotionBroadListener mEmotionBroadListener;
    /**
     * Pixel height reported to the listener on expand. It is computed only in
     * setEmotionBroadListener, and setEmotionBroadValue uses it only when that listener is set.
     */
    private int mEmotionHeigth;


    /**
     * The worker thread and its handler run the local insert of picked images off the calling
     * thread. onDestroy quits the thread, and Looper.quit drops any posts that have not run yet.
     */
    private HandlerThread mWorkThread;
    private Handler mUploadHandler;
    /**
     * Time the customer-service session started. Back and quit evaluation dialogs appear only once
     * the configured interval has passed since this moment.
     */
    private long enterTime;

    /** 拍照回调的本地临时图 */
    private File mCameraFile;

    /**
     * Clears pending RongCloud push notifications, caches the input method service and starts the
     * image worker. HandlerThread.getLooper returns null for a thread that was never started, so
     * start() must come before the Handler is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RongPushClient.clearAllPushNotifications(RongContext.getInstance());
        
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        mWorkThread = new HandlerThread("RongImageWorker");
        mWorkThread.start();
        mUploadHandler = new Handler(mWorkThread.getLooper());
    }

    /**
     * Inflates the conversation layout, binds the input-bar views and attaches their click, focus
     * and layout listeners. The text watcher only logs. EmojiPanel receives moGvEmotions as its
     * container, and mOnFaceOprateListener is already set because it is a field initializer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_rc_conversation, container, false);
        mLiveInputLayout = mRootView.findViewById(R.id.playing_ll_chat);
        moIvClearInput = mRootView.findViewById(R.id.playing_iv_clear_msg_content);
        moEtContent = mRootView.findViewById(R.id.playing_et_msg_content);
        moIvEmotion = mRootView.findViewById(R.id.playing_iv_emotion);
        moIvPicture = mRootView.findViewById(R.id.playing_iv_picture);
        moBtnSend = mRootView.findViewById(R.id.playing_btn_send_msg);
        moGvEmotions = mRootView.findViewById(R.id.playing_gv_eomotions);
        
        moIvEmotion.setOnClickListener(new OnShowHideEmotions());
        moEtContent.setOnClickListener(new OnInputText());
        moEtContent.setOnFocusChangeListener(new OnFocusChange());
        moIvClearInput.setOnClickListener(new OnClearInputText());
        moBtnSend.setOnClickListener(new OnSendMsg());
        moIvPicture.setOnClickListener(new OnPhotoPickListener());
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new OnReLayout());
        moEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug(TAG, "addTextChangedListener :" + s.toString());
            }
        });
        mFaceHelper = new EmojiPanel(mActivity, moGvEmotions);
        mFaceHelper.setOnFaceOprateListener(mOnFaceOprateListener);
        
        return mRootView;
    }

    /**
     * Also reads the emoji panel's height from the app resources, so a host that wants expand
     * events must call this before the panel is first opened.
     */
    public void setEmotionBroadListener(EmotionBroadListener emotionBroadListener) {
        this.mEmotionBroadListener = emotionBroadListener;
        mEmotionHeigth = (int) FeizaoApp.mConctext.getResources()
                .getDimension(R.dimen.post_input_emotion_layout_heigth);
    }
    
    /**
     * 设置表情盘的播报
     */
    private void setEmotionBroadValue(int curentVisibility) {
        // Callers pass the panel's visibility right after changing it. VISIBLE reports an expand
        // with mEmotionHeigth, and any other value (GONE or INVISIBLE) reports a collapse. Without
        // a listener this does nothing.
        if (mEmotionBroadListener != null) {
            if (curentVisibility == View.VISIBLE) {
                mEmotionBroadListener.onBoardExpanded(mEmotionHeigth);
            } else {
                mEmotionBroadListener.onBoardCollapsed();
            }

        }
    }
    
    /**
     * 发送文字消息
     */
    private void sendMessageText() {
        // Tracking runs before any validation, so it is recorded even for blank or rejected sends,
        // and never for customer-service chats.
        if (Conversation.ConversationType.CUSTOMER_SERVICE != mConversationType) {
            if (openLiveFlag) {
                EventTracker.onEvent(FeizaoApp.mConctext, "clickSendButtonInPrivateMessagePanelOfLivingRoom", null);
            } else {
                EventTracker.onEvent(FeizaoApp.mConctext, "clickSendButtonInPrivateMessagePanelOfMessageCenter", null);
            }
        }
        // The text is trimmed first, so a message of only spaces counts as blank and is not sent.
        final String sendStr = moEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(sendStr)) {
            ToastHelper.showToast(mActivity, "You can not send a blank message.");
        } else {
            // 用户被禁言
            if (userIsBan()) {
                return;
            }
            // loginActivity
            if (!Utils.strBool(Utils.getCfg(mActivity, "logged"))) {
                // The typed text stays in the box. When LoginActivity returns RESULT_LOGIN,
                // onActivityResult reruns initFragment and the user has to press send again.
                ToastHelper.showToast(mActivity, "You are not logged in yet");
                startActivityForResult(new Intent(mActivity, LoginActivity.class), AppConstants.REQUEST_CODE_LOGIN);
            } else {
                // The box is cleared before the asynchronous insert. Only the private path's
                // onError puts sendStr back.
                moEtContent.setText("");
                io.rong.message.TextMessage textMessage = io.rong.message.TextMessage
                        .obtain(sendStr);
                // Private chats insert the message locally as the current user's own message and
                // then send it through MessageSender instead of RongIM.sendMessage. The row is
                // added to the adapter by hand in onSuccess.
                if (Conversation.ConversationType.PRIVATE == mConversationType) {
                    RongIM.getInstance().insertMessage(mConversationType, mTargetId, RongIM.getInstance().getCurrentUserId(),
                            textMessage, new ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message message) {
                                    // When connected, the row shows SENDING and the callback
                                    // receives count - 1, which is the index of the row just
                                    // added. For example, 4 rows before the add gives count 5 and
                                    // position 4, and handleMessage later updates that index.
                                    if (ConnectionStatus.CONNECTED == RongIM.getInstance()
                                            .getCurrentConnectionStatus()) {
                                        message.setSentStatus(SentStatus.SENDING);
                                        UIMessage msg = UIMessage.obtain(message);
                                        mListFragment.getAdapter().add(msg);
                                        mListFragment.getAdapter().notifyDataSetChanged();
                                        MessageSender.sendPrivateMessage(mActivity, TXT_MSG,
                                                mTargetId, sendStr, null, new SendPrivateMessageCallbackdata(
                                                        RongCloudConversationFragment.this, mListFragment.getAdapter()
                                                                .getCount() - 1));
                                    } else {
                                        // When offline the row is shown as FAILED and nothing goes
                                        // to MessageSender.
                                        message.setSentStatus(SentStatus.FAILED);
                                        UIMessage msg = UIMessage.obtain(message);
                                        mListFragment.getAdapter().add(msg);
                                        mListFragment.getAdapter().notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(ErrorCode errorCode) {
                                    moEtContent.setText(sendStr);
                                }
                            }
                            );
                } else {
                    // All other conversation types send through RongIM directly. The adapter is
                    // not touched here, and the callbacks only log.
                    RongIM.getInstance().sendMessage(mConversationType, mTargetId, textMessage, null, null,
                            null, new ResultCallback<Message>() {
                                @Override
                                public void onSuccess(Message message) {
                                    Logger.debug(TAG, "message:" + message.getContent().toString());
                                }

                                @Override
                                public void onError(ErrorCode errorCode) {
                                    Logger.debug(TAG, "errorCode:" + errorCode);
                                }
                            }
                            );
                }
            }
        }
    }
    
    /**
     * Image counterpart of sendMessageText. It checks the ban and the login state, turns the path
     * into a file URI and does the local insert and send on the worker thread. A banned user gets
     * only the toast from userIsBan.
     */
    private void updatePickData(String filepath) {
        if (!userIsBan()) {
            if (!Utils.strBool(Utils.getCfg(mActivity, "logged"))) {
                ToastHelper.showToast(mActivity, "You are not logged in yet");
                startActivityForResult(new Intent(mActivity, LoginActivity.class), AppConstants.REQUEST_CODE_LOGIN);
                return;
            }

            /***************** 先发本地图，再上传并发送到服务器 ****************/
            // 图片加上本地路径前缀
            if (!filepath.startsWith("file://")) {
                filepath = "file://" + filepath;
            }
            // Any exception while the message is being built or posted is printed, and the image
            // is dropped without a toast.
            try {
                final android.net.Uri picUri = android.net.Uri.parse(filepath);
                // Thumbnail and local URI both point to the same original file, because the image
                // is not compressed.
                final ImageMessage imageMessage = ImageMessage.obtain();
                imageMessage.setThumUri(picUri);
                imageMessage.setLocalUri(picUri);
                // 这里不做图片压缩
                mUploadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // As with text, private chats insert locally and send through
                        // MessageSender, with the new row's adapter index used as the position.
                        if (Conversation.ConversationType.PRIVATE == mConversationType) {
                            RongIM.getInstance().insertMessage(mConversationType, mTargetId, RongIM.getInstance().getCurrentUserId(),
                                    imageMessage, new ResultCallback<Message>() {
                                        @Override
                                        public void onSuccess(Message message) {
                                            if (ConnectionStatus.CONNECTED == RongIM.getInstance()
                                                    .getCurrentConnectionStatus()) {
                                                message.setSentStatus(SentStatus.SENDING);
                                                UIMessage msg = UIMessage.obtain(message);
                                                mListFragment.getAdapter().add(msg);
                                                mListFragment.getAdapter().notifyDataSetChanged();
                                                // Passes the local file path with null text, under
                                                // the IMAGE_MSG tag.
                                                MessageSender.sendPrivateMessage(mActivity, IMAGE_MSG,
                                                        mTargetId, null, imageMessage.getLocalUri().getPath(),
                                                        new SendPrivateMessageCallbackdata(RongCloudConversationFragment.this,
                                                                mListFragment.getAdapter()
                                                                .getCount() - 1)
                                                        );
                                            } else {
                                                message.setSentStatus(SentStatus.FAILED);
                                                UIMessage msg = UIMessage.obtain(message);
                                                mListFragment.getAdapter().add(msg);
                                                mListFragment.getAdapter().notifyDataSetChanged();
                                            }
                                        }

                                        // On insert failure no row is added and nothing is sent.
                                        @Override
                                        public void onError(ErrorCode errorCode) {

                                        }
                                    }
                                    );
                        } else {
                            // Other types use RongIM.sendImageMessage with no callbacks, so this
                            // code never sees its result.
                            RongIM.getInstance().sendImageMessage(mConversationType, mTargetId, imageMessage,
                                    null, null, null
                                    );
                        }
                    }
                }
                        );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 返回true：禁止发言
     */
    private boolean userIsBan() {
        // 用户被禁言
        if (Utils.strBool(Utils.getCfg(FeizaoApp.mConctext, "cf_user",
                "isBan"))) {
            // banLeftTime must hold a decimal long whenever isBan is true, or Long.parseLong
            // throws. The value -1 selects the permanent-ban text, and any other value is
            // formatted by TimeFormatter.convertLeftTime. Either way the method returns true after
            // the toast.
            long leftTime = Long.parseLong(Utils.getCfg(
                    FeizaoApp.mConctext, "cf_user", "banLeftTime"));
            if (leftTime == -1) {
                ToastHelper.showToast(mActivity, getResources().getString(R.string.rongcloud_user_foreve_ban_tip));
            } else {
                ToastHelper.showToast(mActivity, getResources().getString(R.string.rongcloud_user_ban_tip,
                        TimeFormatter.convertLeftTime(leftTime)));
            }
            return true;
        }
        return false;
    }

    /**
     * The fragment is registered as the list's scroll listener in initFragment, but both callbacks
     * ignore the events.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Clears push notifications again each time the screen comes back to the front.
     */
    @Override
    public void onResume() {

        RongPushClient.clearAllPushNotifications(RongContext.getInstance());
        super.onResume();
    }

    /**
     * Needs the views from onCreateView, so callers run it only from onViewCreated, from setUri
     * once the fragment is added, or after a successful login. Each run re-parses the URI and
     * redoes registration and setup for the type.
     */
    protected void initFragment(final android.net.Uri uri) {
        Logger.info(TAG, "initFragment : " + uri);
        if (uri == null) {
            return;
        }
        
        // The last path segment, upper-cased, must match a ConversationType name, or valueOf
        // throws. For example, the segment "private" with query targetId=42 gives PRIVATE and
        // "42".
        mConversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase());
        mTargetId = uri.getQueryParameter("targetId");
        if (mConversationType.equals(CUSTOMER_SERVICE)) {
            // The service info is read only when the activity's intent carries data.
            if (getActivity() != null && getActivity().getIntent() != null &&
                    getActivity().getIntent().getData() != null) {
                mCustomUserInfo = getActivity().getIntent().getParcelableExtra("customServiceInfo");
            }
        }
        // System and discussion conversations hide the whole input bar and skip loading the draft.
        if (Conversation.ConversationType.SYSTEM.equals(mConversationType) ||
                Conversation.ConversationType.DISCUSSION.equals(mConversationType)) {
            mLiveInputLayout.setVisibility(View.GONE);
        } else {
            // A saved draft is loaded into the box asynchronously. On error the box is left as it
            // is.
            RongIM.getInstance().getTextMessageDraft(mConversationType, mTargetId, new ResultCallback<String>() {
                @Override
                public void onSuccess(String content) {
                    moEtContent.setText(content);
                }

                @Override
                public void onError(ErrorCode e) {
                }
            }
                    );
        }
        // This registration is undone in onDestroyView.
        mCurrentConversationInfo = ConversationInfo.obtain(mConversationType, mTargetId);
        RongContext.getInstance().registerConversationInfo(mCurrentConversationInfo);
        // Reuses the list fragment declared in the layout, and creates a new instance only when
        // none is found. It then receives the same URI and this fragment's scroll and touch
        // listeners.
        mListFragment = (RongCloudMessageListFragment) getChildFragmentManager().findFragmentById(R.id.fragment_message_list);
        if (mListFragment == null) {
            mListFragment = new RongCloudMessageListFragment();
        }
        mListFragment.setUri(uri);
        mListFragment.setOnScrollListener(this);

        // Touching the list closes an open emoji panel and reports the collapse, and it hides the
        // keyboard only when OnReLayout has marked it up.
        mListFragment.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (moGvEmotions.getVisibility() == View.VISIBLE) {
                    moGvEmotions.setVisibility(View.GONE);
                    setEmotionBroadValue(moGvEmotions.getVisibility());
                }
                if(isKeyboardUp){
                    mInputMethodManager.hideSoftInputFromWindow(mActivity.getWindow().peekDecorView()
                            .getApplicationWindowToken(), 0);
                }
                return true;
            }
        }
                );
        
        // For chat rooms, the "createIfNotExist" extra (default true) picks joinChatRoom, which
        // may create the room, over joinExistChatRoom. Both pull the resource-configured number of
        // first messages and show a tip on failure.
        if (mConversationType.equals(Conversation.ConversationType.CHATROOM)) {

            // Stays false when the fragment has no activity, which then selects joinExistChatRoom.
            boolean createIfNotExist = false;
            if (getActivity() != null) {
                createIfNotExist = getActivity().getIntent().getBooleanExtra("createIfNotExist", true);
            }

            int count = getResources().getInteger(R.integer.rc_chatroom_first_pull_message_count);
            if (createIfNotExist) {
                RongIMClient.getInstance().joinChatRoom(mTargetId, count, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.verbose(TAG, "joinChatRoom onSuccess : " + mTargetId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug(TAG, "joinChatRoom onError : " + errorCode);
                        showTips(getString(R.string.rc_join_chatroom_failure));
                    }
                }
                        );
            } else {
                RongIMClient.getInstance().joinExistChatRoom(mTargetId, count, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.verbose(TAG, "joinExistChatRoom onSuccess : " + mTargetId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug(TAG, "joinExistChatRoom onError : " + errorCode);
                        showTips(getString(R.string.rc_join_chatroom_failure));
                    }
                }
                        );
            }
        } else if (mConversationType == Conversation.ConversationType.APP_PUBLIC_SERVICE ||
                mConversationType == Conversation.ConversationType.PUBLIC_SERVICE) {
            // Public-service conversations send the menu Entry command once on setup. All send
            // callbacks are ignored.
            PublicServiceCommandMessage msg = new PublicServiceCommandMessage();
            msg.setCommand(PublicServiceMenu.PublicServiceMenuItemType.Entry.getMessage());
            Message message = Message.obtain(mTargetId, mConversationType, msg);
            RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onSuccess(Message message) {
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                }
            }
                    );
        } else if (mConversationType.equals(CUSTOMER_SERVICE) ) {
            // The session start time is recorded just before the service starts, so the evaluation
            // interval is measured from this moment.
            enterTime = System.currentTimeMillis();
            RongIMClient.getInstance().startCustomService(mTargetId, customServiceListener, mCustomUserInfo);
        }
    }

    /**
     * Reacts to the customer-service session. It shows warnings for blacklist and errors, keeps
     * robotType and evaluate current, and routes the service's quit and evaluation requests to the
     * dialogs unless the user is already in the evaluation dialog.
     */
    ICustomServiceListener customServiceListener = new ICustomServiceListener() {
        @Override
        public void onSuccess(CustomServiceConfig config) {
            // A blacklisted user gets a non-quit warning, so its OK button leaves the screen
            // without evaluating.
            if (config.isBlack) {
                onCustomServiceWarning(getString(R.string.rc_blacklist_prompt), false);
            }
            // Disables this fragment's evaluation prompts and passes the flag to the list fragment
            // when it exists.
            if(config.robotSessionNoEva){
                evaluate = false;
                if(mListFragment!=null)
                    mListFragment.setNeedEvaluateForRobot(true);
            }
        }

        @Override
        public void onError(int code, String msg) {
            onCustomServiceWarning(msg, false);
        }

        @Override
        public void onModeChanged(CustomServiceMode customServiceMode) {
            // Human modes enable evaluation, the no-service mode disables it, and other modes
            // change neither flag. The list fragment receives the current robotType on every mode
            // change.
            if (customServiceMode.equals(CustomServiceMode.CUSTOM_SERVICE_MODE_HUMAN) ||
                    customServiceMode.equals(CustomServiceMode.CUSTOM_SERVICE_MODE_HUMAN_FIRST)) {
                robotType = false;
                evaluate = true;
            } else if (customServiceMode.equals(CustomServiceMode.CUSTOM_SERVICE_MODE_NO_SERVICE)) {
                evaluate = false;
            }
            if(mListFragment!=null) mListFragment.setRobotMode(robotType);
        }

        @Override
        public void onQuit(String msg) {
            // With quit set, the warning's OK leads to the evaluation dialog instead of leaving
            // directly.
            if(!committing)
                onCustomServiceWarning(msg, true);
        }

        @Override
        public void onPullEvaluation(String dialogId) {
            // forceResolve is true here, so the service's own request skips the minimum-time
            // check. Its dialogId is passed on to the human evaluation.
            if(!committing)
                onCustomServiceEvaluation(true, dialogId, robotType, evaluate);
        }
    };

    /**
     * Covers the case where setUri ran before the view existed. When it ran after, setUri has
     * already called initFragment.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(mUri != null) {
            initFragment(mUri);
        }
        
    }

    /**
     * Routes the login result and the two picker results. The pickers are matched by PhotoPicker's
     * request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == AppConstants.REQUEST_CODE_LOGIN) {
            // A RESULT_LOGIN result counts as success and runs setup again.
            if (resultCode == LoginActivity.RESULT_LOGIN && mUri != null) {
                initFragment(mUri);
            }
        } else if (requestCode == PhotoPicker.REQUEST_GALLERY) {// 图库选择
            // The gallery branch requires only non-null data, which is absent on cancel. The
            // content URI is resolved to a file path and run through PhotoPicker.prepareImageFile
            // before sending.
            if (data != null) {
                Uri pickUri = data.getData();
                String path = UriPathUtils.getPath(mActivity, pickUri);
                updatePickData(PhotoPicker.prepareImageFile(path).getPath());
            }
        } else if (requestCode == PhotoPicker.REQUEST_CAMERA && mCameraFile!=null) {// 拍照
            // Only a RESULT_OK camera result sends the photo. On any other result mCameraFile is
            // kept.
            if (resultCode == Activity.RESULT_OK) {
                String path = mCameraFile.getPath();
                updatePickData(PhotoPicker.prepareImageFile(path).getPath());
                // Clearing the file means a later camera result with no new photo fails the
                // mCameraFile != null check and sends nothing.
                mCameraFile = null;
            }
        }
    }

    /**
     * Undoes the registerConversationInfo made in initFragment.
     */
    @Override
    public void onDestroyView() {
        RongContext.getInstance().unregisterConversationInfo(mCurrentConversationInfo);
        super.onDestroyView();
    }

    /**
     * Tears down in this order: the event-bus registration, the conversation-level cleanup when a
     * type was parsed, and finally the image worker thread.
     */
    @Override
    public void onDestroy() {

        RongContext.getInstance().getEventBus().unregister(this);

        if (mConversationType != null) {

            // Only chat rooms cancel images that are still being sent for this target.
            if (mConversationType.equals(Conversation.ConversationType.CHATROOM)) {
                SendImageManager.getInstance().cancelSendingImages(mConversationType, mTargetId);
            }

            // quitChatRoom is queued on RongContext's background executor with the current target
            // id, and its result is ignored.
            RongContext.getInstance().executorBackground(new Runnable() {
                @Override
                public void run() {
                    RongIM.getInstance().quitChatRoom(mTargetId, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(ErrorCode errorCode) {
                        }
                    }
                            );
                }
            }
                    );

            if (mConversationType.equals(CUSTOMER_SERVICE) ) {
                boolean stopWhenQuit = true;
                try {
                    // Defaults to stopping the service when the boolean resource is missing.
                    stopWhenQuit =  RongContext.getInstance().getResources().getBoolean(R.bool.rc_stop_custom_service_when_quit);
                } catch (Resources.NotFoundException e) { e.printStackTrace(); }
                if (stopWhenQuit) {
                    RongIMClient.getInstance().stopCustomService(mTargetId);
                }
            }
        }
        // Pending image posts on the worker are discarded once the looper quits.
        mWorkThread.quit();
        super.onDestroy();
    }

    /**
     * Returns true when back was handled here. An open emoji panel is closed first and nothing
     * else happens. Otherwise the trimmed draft is saved or cleared, and for customer service the
     * return value is whether an evaluation dialog opened.
     */
    @Override
    public boolean onBackPressed() {

        boolean ret = false;
        
        // 先判断表情，然后是否调评价的问题
        if(moGvEmotions.getVisibility() == View.VISIBLE){
            moGvEmotions.setVisibility(View.GONE);
            setEmotionBroadValue(moGvEmotions.getVisibility());
            ret = true;
        } else {
            // A non-blank box saves its trimmed text as the draft. A successful save posts a Draft
            // on RongContext's event bus.
            if (!TextUtils.isEmpty(moEtContent.getText().toString().trim())) {
                RongIM.getInstance().saveTextMessageDraft(mConversationType, mTargetId, moEtContent.getText()
                        .toString().trim(), new ResultCallback<Boolean>() { // 保存文本框草稿
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            Draft draft = new Draft(mTargetId, mConversationType.getValue(), moEtContent
                                    .getText().toString().trim(), null);
                            RongContext.getInstance().getEventBus().post(draft);
                        }
                    }

                    @Override
                    public void onError(ErrorCode e) {

                    }
                }
                        );
            } else {
                // An empty or blank box clears the stored draft and, on success, posts a Draft
                // whose text is the trimmed box content.
                RongIM.getInstance().clearTextMessageDraft(mConversationType, mTargetId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if (aBoolean) {
                            if (aBoolean) {
                                Draft draft = new Draft(mTargetId, mConversationType.getValue(), moEtContent
                                        .getText().toString().trim(), null);
                                RongContext.getInstance().getEventBus().post(draft);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorCode e) {

                    }
                }
                );

            }
            // forceResolve is false, so the dialog appears only after the evaluation interval.
            // Returning true then keeps the host from closing while the dialog is up.
            if (null != mConversationType && mConversationType.equals(CUSTOMER_SERVICE)) {
                ret = onCustomServiceEvaluation(false, "", robotType, evaluate);
            }
        }

        return ret;
    }

    /** 退出前保存相关数据 */
    public void onQuit() {
        // Like onBackPressed, but it never opens the evaluation dialog and returns nothing. The
        // saved draft is the untrimmed text, while the posted Draft carries the trimmed text.
        if(moGvEmotions.getVisibility() == View.VISIBLE){
            moGvEmotions.setVisibility(View.GONE);
            setEmotionBroadValue(moGvEmotions.getVisibility());
        }
        if (!TextUtils.isEmpty(moEtContent.getText().toString().trim())) {
            RongIM.getInstance().saveTextMessageDraft(mConversationType, mTargetId, moEtContent.getText()
                    .toString(), new ResultCallback<Boolean>() { // 保存文本框草稿
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        Draft draft = new Draft(mTargetId, mConversationType.getValue(), moEtContent.getText()
                                .toString().trim(), null);
                        RongContext.getInstance().getEventBus().post(draft);
                    }
                }

                @Override
                public void onError(ErrorCode e) {

                }
            }
                    );
        } else {
            RongIM.getInstance().clearTextMessageDraft(mConversationType, mTargetId, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (aBoolean) {
                        if (aBoolean) {
                            Draft draft = new Draft(mTargetId, mConversationType.getValue(), moEtContent.getText()
                                    .toString().trim(), null);
                            RongContext.getInstance().getEventBus().post(draft);
                        }
                    }
                }

                @Override
                public void onError(ErrorCode e) {
                }
            }
                    );
        }
    }

    /**
     * Returns 0 because onCreateView inflates the layout itself. The four BaseFragment hooks below
     * are left empty for the same reason.
     */
    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    protected void initMembers() {

    }

    @Override
    protected void initWidgets() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void setEventsListeners() {

    }

    /**
     * Codes set by SendPrivateMessageCallbackdata: 731 marks the row SENT, and 732 marks it FAILED
     * and also shows the server message.
     */
    @Override
    public void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 731:
                updateList(msg);
                break;
            case 732:
                Bundle bundleErr = updateList(msg);
                // The message bundle carries "msg" only in the failure case, which is the only
                // branch that reads it.
                showTips(bundleErr.getString("msg"));
                break;
        }
    }
    
    /**
     * 发送私信消息的回调用户变量
     */
    private class SendPrivateMessageCallbackdata implements ApiCallback {
        private WeakReference<BaseFragment> fragment;
        /**
         * Adapter index of the row to update, taken as count - 1 right after that row was added.
         */
        private int position;
        
        public SendPrivateMessageCallbackdata(BaseFragment fragment, int position) {
            super();
            this.fragment = new WeakReference<BaseFragment>(fragment);
            this.position = position;
        }

        /**
         * Packs the position and the resulting SentStatus value (plus the message on failure) into
         * a Bundle and posts it through the outer fragment's mHandler, so the update runs in
         * handleMessage instead of inside this callback.
         */
        @Override
        public void onCallback(boolean status, String code, String msg, Object result) {
            android.os.Message message = new android.os.Message();
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            if (status) {
                message.what = 731;
                bundle.putInt("status", SentStatus.SENT.getValue());
            } else {
                message.what = 732;
                bundle.putInt("status", SentStatus.FAILED.getValue());
                bundle.putString("msg", msg);
            }
            message.obj = bundle;
            RongCloudConversationFragment.this.mHandler.sendMessage(message);
        }
    }

    /**
     * Runs setup immediately only when the fragment is already added. Otherwise onViewCreated
     * picks up the stored URI.
     */
    public void setUri(android.net.Uri uri) {
        this.mUri = uri;
        if(mUri != null && isAdded()) {
            initFragment(mUri);
        }
    }

    /**
     * Shows a non-cancelable warning and does nothing without an activity. OK with quit set calls
     * the evaluation with evaluate true but not forced, so the dialog appears only after the
     * interval has passed. Otherwise OK pops the child back stack or finishes the activity.
     */
    public void onCustomServiceWarning(String msg, final boolean quit) {
        if (getActivity() != null) {
            // setContentView is called on the dialog's window after show(), so the custom layout
            // replaces the default AlertDialog content.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            final AlertDialog dialog = builder.create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.rc_cs_alert_warning);
            TextView tv = window.findViewById(R.id.rc_cs_msg);
            tv.setText(msg);
            window.findViewById(R.id.rc_btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(quit) {
                        onCustomServiceEvaluation(false, "", robotType, quit);
                    } else {
                        FragmentManager fragmentManager = getChildFragmentManager();
                        if(fragmentManager.getBackStackEntryCount()>0){
                            fragmentManager.popBackStack();
                        } else{
                            getActivity().finish();
                        }
                    }
                }
            }
                    );
        }
    }

    /**
     * Returns true only when a dialog was shown. Both evaluate and either forceResolve or enough
     * elapsed time are required. robotType picks the yes/no layout or the star layout, and the OK
     * and cancel buttons both leave the screen afterwards.
     */
    public boolean onCustomServiceEvaluation(boolean forceResolve, final String dialogId, final boolean robotType, boolean evaluate) {
        boolean doEvaluate = false;

        if (evaluate) {
            long currentTime = System.currentTimeMillis();
            // Defaults to 60 seconds when the integer resource is missing.
            int interval = 60;
            try {
                interval = RongContext.getInstance().getResources().getInteger(R.integer.rc_custom_service_evaluation_interval);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
            // The interval is in seconds. For example, 60 gives 60000 ms, so a session entered 45
            // s ago opens no dialog unless forceResolve is true.
            if ((currentTime - enterTime) >= interval * 1000 || forceResolve) {
                doEvaluate = true;
                // Set before the dialog opens and cleared by either button.
                committing = true;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCancelable(false);
                final AlertDialog dialog = builder.create();
                dialog.show();
                Window window = dialog.getWindow();

                if (robotType) {
                    window.setContentView(R.layout.rc_cs_alert_robot_evaluation);
                    final LinearLayout linearLayout = window.findViewById(R.id.rc_cs_yes_no);
                    // The yes/no layout needs at least two children, with child 0 meaning
                    // resolved. The initial selection repeats the choice from the last dialog.
                    if (resolved) {
                        linearLayout.getChildAt(0).setSelected(true);
                        linearLayout.getChildAt(1).setSelected(false);
                    } else {
                        linearLayout.getChildAt(0).setSelected(false);
                        linearLayout.getChildAt(1).setSelected(true);
                    }
                    // A click selects the clicked child and deselects the other one, and sets
                    // resolved to true only for child 0.
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        linearLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setSelected(true);
                                if(linearLayout.indexOfChild(v) == 0){
                                    linearLayout.getChildAt(1).setSelected(false);
                                    resolved = true;
                                }else{
                                    resolved = false;
                                    linearLayout.getChildAt(0).setSelected(false);
                                }
                            }
                        }
                                );
                    }


                } else{
                    // Star layout. Each child is one star, and the field score remembers the last
                    // pick across dialogs.
                    window.setContentView(R.layout.rc_cs_alert_human_evaluation);
                    final LinearLayout linearLayout = window.findViewById(R.id.rc_cs_stars);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View v = linearLayout.getChildAt(i);
                        // Stars below the previous rating start out selected, so a score of 3
                        // marks children 0–2.
                        if (i < score) {
                            v.setSelected(true);
                        }
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int i = linearLayout.indexOfChild(v);
                                int count = linearLayout.getChildCount();
                                // Clicking star index 2 sets score to 3. If it was unselected,
                                // stars 0–2 become selected. If it was already selected, the stars
                                // after it are cleared.
                                score = i + 1;
                                if(!v.isSelected()){
                                    for (int j = i; j >= 0; j--) {
                                        linearLayout.getChildAt(j).setSelected(true);
                                    }
                                }else{
                                    for (int j = i + 1; j < count; j++) {
                                        linearLayout.getChildAt(j).setSelected(false);
                                    }
                                }
                            }
                        }
                                );
                    }

                }

                // Cancel sends nothing, clears committing and then leaves the screen just like OK.
                window.findViewById(R.id.rc_btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        committing = false;
                        dialog.dismiss();
                        FragmentManager fragmentManager = getChildFragmentManager();
                        if(fragmentManager.getBackStackEntryCount()>0){
                            fragmentManager.popBackStack();
                        } else{
                            getActivity().finish();
                        }
                    }
                }
                        );

                window.findViewById(R.id.rc_btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The robot evaluation sends resolved with an empty suggestion. The human
                        // evaluation is sent with dialogId only when at least one star was picked.
                        if(robotType) {
                            RongIMClient.getInstance().evaluateCustomService(mTargetId, resolved, "");
                        }else if(score>0){
                            RongIMClient.getInstance().evaluateCustomService(mTargetId, score, null, dialogId);
                        }
                        dialog.dismiss();
                        committing = false;
                        FragmentManager fragmentManager = getChildFragmentManager();
                        if(fragmentManager.getBackStackEntryCount()>0){
                            fragmentManager.popBackStack();
                        } else{
                            getActivity().finish();
                        }
                    }
                }
                        );
            }
        }
        return doEvaluate;
    }

    private Bundle updateList(android.os.Message msg) {
        Bundle bundle = (Bundle) msg.obj;
        int position = bundle.getInt("position");
        int status = bundle.getInt("status");
        // A null row at that position is skipped. Otherwise both the in-memory row and the stored
        // message get the new status, which SentStatus.setValue maps back from its int. The bundle
        // is returned so the failure branch can read "msg".
        UIMessage uiMessage = mListFragment.getAdapter().getItem(position);
        if (uiMessage != null) {
            uiMessage.setSentStatus(SentStatus.setValue(status));
            mListFragment.getAdapter().notifyDataSetChanged();
            RongIM.getInstance().setMessageSentStatus(uiMessage.getMessageId(), SentStatus.setValue(status), null);
        }
        return bundle;
    }
    
    /**
     * 表情播报，用户下方高度适配
     *
     */
    public interface EmotionBroadListener {

        /* 表情弹开播报 */
        public void onBoardExpanded(int value);

        /* 表情收紧播报 */
        public void onBoardCollapsed();

    }
    
    /**
     * 重新计算 键盘高度
     *
     */
    private class OnReLayout implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            
            // The visible display frame shrinks while the soft keyboard covers the window, so root
            // height minus visible height estimates the keyboard height. For example, a root of
            // 1920 with a visible height of 1180 gives 740, which is above 100 and marks the
            // keyboard up.
            Rect r = new Rect();
            //r will be populated with the coordinates of your view that area still visible.
            mRootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.bottom - r.top;
            
            //get screen height and calculate the difference with the useable area from the r
            int height = mRootView.getRootView().getHeight();
            int diff = height - visibleHeight;
            Logger.info(TAG, "ReLayout RootView.getRootView height:" + diff);
            //if it could be a keyboard add the padding to the view....arbitrary choice
            if (diff > 100) {
                // keyboard probably just became visible
                isKeyboardUp = true;
            } else {
                // Below the threshold the flag is cleared only while the emoji panel is hidden, so
                // it stays true whenever the panel is showing.
                if (isKeyboardUp && moGvEmotions.getVisibility() == View.GONE) {
                    isKeyboardUp = false;
                }
            }
        }
    }
    
    
    /*************************** 发送事件 *******************************************************/
    private class OnSendMsg implements View.OnClickListener {
        private String toUid = "0";
        
        private void setToUid(String toUid) {
            this.toUid = toUid;
        }

        @Override
        public void onClick(View v) {

            sendMessageText();
        }
    }
    
    /**
     * 键盘显示/隐藏 监听
     *
     */
    private class OnFocusChange implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus closes an open emoji panel. Losing focus changes nothing.
            if (hasFocus && moGvEmotions.getVisibility() == View.VISIBLE) {
                moGvEmotions.setVisibility(View.GONE);
                setEmotionBroadValue(moGvEmotions.getVisibility());
            }
        }
    }
    
    /**
     * 弹出输入法
     *
     */
    private class OnInputText implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // After a 100 ms delay the panel is hidden, focus is requested and the keyboard is
            // shown. A collapse is reported on every tap, even when the panel was already hidden.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    moGvEmotions.setVisibility(View.GONE);
                    setEmotionBroadValue(moGvEmotions.getVisibility());
                    moEtContent.requestFocus();
                    mInputMethodManager.showSoftInput(moEtContent, 0);
                }
            }, 100);
        }
    }
    
    /**
     * 图片选择
     *
     */
    private class OnPhotoPickListener implements View.OnClickListener {
        /**
         * Shows a cancelable two-item sheet. The camera item keeps the file returned by
         * PhotoPicker.takePhoto for onActivityResult, and the gallery item only launches the
         * picker.
         */
        @Override
        public void onClick(View v) {
            new ActionSheetDialog(mActivity)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getString(R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK,
                            new ActionSheetDialog.SheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    mCameraFile = PhotoPicker.takePhoto(RongCloudConversationFragment.this);
                                }
                            }
                            )
                    .addSheetItem(getString(R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK,
                            new ActionSheetDialog.SheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    PhotoPicker.pickFromGallery(RongCloudConversationFragment.this);
                                }
                            }
                            ).show();

        }
    }
    
    /**
     * X输入
     *
     */
    private class OnClearInputText implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clears the text, hides the clear icon and resets the hint.
            moEtContent.setText("");
            moIvClearInput.setVisibility(View.GONE);
            moEtContent.setHint(R.string.click_to_chat_with_player);
        }
    }

    /*********************** 聊天框 ***************************************/
    /**
     * 切换EMOTION
     *
     */
    private class OnShowHideEmotions implements View.OnClickListener {
        /**
         * Only opens the panel, hiding the keyboard first. A click while it is already visible
         * does nothing, so closing is left to back, a list touch, input focus or an input tap.
         */
        @Override
        public void onClick(View v) {
            if (moGvEmotions.getVisibility() != View.VISIBLE) {
                mInputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().peekDecorView()
                        .getApplicationWindowToken(), 0);
                moGvEmotions.setVisibility(View.VISIBLE);
                setEmotionBroadValue(moGvEmotions.getVisibility());
            }
        }
    }

    EmojiPanel.OnFaceOprateListener mOnFaceOprateListener = new EmojiPanel.OnFaceOprateListener() {
        @Override
        public void onFaceSelected(SpannableString spannableString) {
            if (spannableString != null) {
                Editable editable = moEtContent.getText();
                // The emoji is inserted at the selection start. Any selected range is kept and not
                // replaced.
                int start = moEtContent.getSelectionStart();
                editable.insert(start, spannableString);
            }
        }

        @Override
        public void onFaceDeleted() {
            // Deletes one unit before the cursor. When the character before the cursor is "]",
            // the whole bracketed tag from the last "[" before the cursor is removed. For example,
            // "ab[x]c" with the cursor at 5 removes 2..5 and leaves "abc".
            int selection = moEtContent.getSelectionStart();
            String text = moEtContent.getText().toString();
            if (selection > 0) {
                String lastChar = text.substring(selection - 1, selection);
                if ("]".equals(lastChar)) {
                    int start = text.lastIndexOf("[", selection - 1);
                    // 没有配对的"["时按普通字符删除
                    if (start >= 0) {
                        moEtContent.getText().delete(start, selection);
                        return;
                    }
                }
                // Otherwise exactly one char before the cursor is removed. A cursor at position 0
                // deletes nothing.
                moEtContent.getText().delete(selection - 1, selection);
            }
        }
    };

}
