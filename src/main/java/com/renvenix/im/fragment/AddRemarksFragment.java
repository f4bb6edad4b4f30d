/*
 * Shows a pending friend request (avatar, name and attached text from the PinResponse passed in as
 * the "info" argument) and lets the user accept it with an optional remark. Accepting runs request
 * 40027 through the BaseFragment request/doInBackground/onSuccess cycle. On a zero reply code it
 * stores the friend locally, sends a chat message back, and then either issues the remark request
 * or closes the page. friendInfo, remark and myNickName are shared between the click handlers, the
 * background work and the result handling. Every outcome ends by popping the back stack when it
 * has an entry.
 */
package com.renvenix.im.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import lib.core.chat.ChatManager;
import base.app.chat.db.FriendDb;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import base.app.core.config.GloableParams;
import app.util.StringUtils;
import base.app.diag.api.friend.model.EcuInfo;
import base.app.diag.api.friend.model.PinResponse;
import base.app.diag.api.friend.service.FriendApiHolder;
import app.core.diagnose.service.base.BaseResponse;
import app.base.main.network.data.bean.UserInfo;
import app.core.main.feature.user.api.RegisterApi;
import base.app.diag.module.ecu.client.FcaEcuClient;
import app.ui.dialog.DialogUtils;
import app.util.AppUtils;
import core.base.app.module.contact.avatar.AvatarHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import im.chat.ChatConstants;

import java.util.ArrayList;
import java.util.List;

import message.model.ChatMessage;
import message.model.ChatRoom;

/**
 * Add friend remarks fragment
 */
public class AddRemarksFragment extends BaseFragment {

    private ImageView iconView;
    private TextView nameText;
    private TextView tipsText;
    private TextView closeText, acceptText;
    private DisplayImageOptions displayOptions;
    private TextView remarkText;
    private EditText remarkInput;
    private LinearLayout remarkArea;
    /**
     * Declared final with a literal so it is a compile-time constant, which lets it serve as a
     * case label in onSuccess and doInBackground.
     */
    private final int remarkRequestCode = 2100;
    private String myNickName = "";
    /**
     * Stays null unless the "info" argument is present, and several paths below dereference it
     * without a check.
     */
    private PinResponse friendInfo = null;
    /**
     * Filled from the input when the accept button is pressed and read later by the remark request
     * and by ChatManager.updateRemark; "" means no remark.
     */
    private String remark = "";
    private RegisterApi friendService;
    private TextView addFriendsText;
    private FriendApiHolder friendDao = null;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.golo_add_remarks_fragment, container, false);
        // Uses the default logo while loading, for an empty URI and on failure, caches in memory
        // and on disk, and rounds the avatar corners with a radius of 5.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_golo_logo_default)
                .showImageForEmptyUri(R.drawable.ic_golo_logo_default)
                .showImageOnFail(R.drawable.ic_golo_logo_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(5)).build();
        iconView = view.findViewById(androidx.work.R.id.icon);
        nameText = view.findViewById(R.id.tv_name);
        tipsText = view.findViewById(R.id.tips_content);
        remarkArea = view.findViewById(R.id.remark_area);
        closeText = view.findViewById(R.id.im_closed);
        acceptText = view.findViewById(R.id.im_finsh);
        addFriendsText = view.findViewById(R.id.add_friends);
        remarkInput = view.findViewById(R.id.im_remark);
        remarkText = view.findViewById(R.id.remark);
        if (GDApplication.isFocusHighlightEnabled()) {
            closeText.setFocusable(true);
            acceptText.setFocusable(true);
            closeText.setBackgroundResource(R.drawable.matco_bg_focus_transparent);
            acceptText.setBackgroundResource(R.drawable.matco_bg_focus_transparent);
        }
        if (AppUtils.useThemeTextColor(getActivity())) {
            remarkInput.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr.setting_normal_text_color));
        }
        // Only warns and never truncates: typing the 10th character makes the length 10, so the
        // toast shows, and every further edit shows it again.
        remarkInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputText.length() >= 10) {
                    ToastUtils.showToast(mContext, R.string.text_over_limit);
                }
            }
        });
        // Filled in onAttach, which the fragment lifecycle runs before the views are created. When
        // the nick name is empty, the user id is shown instead.
        if (friendInfo != null) {
            ImageLoader.getInstance().displayImage(AvatarHelper.getAvatarUrl(mContext, friendInfo.getUser_id()), iconView, displayOptions, null);
            nameText.setText(TextUtils.isEmpty(friendInfo.getNick_name()) ? friendInfo.getUser_id() : friendInfo.getNick_name());
            tipsText.setText(String.format(getString(R.string.attach_info_new), friendInfo.getContent()));
        }
        closeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pops only when there is a back stack entry, so a page that is the root of its
                // stack stays open.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
        acceptText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The remark is captured from the input right after the request is started. An
                // empty input is stored as "".
                StringUtils.hideSoftInput(getActivity());
                request(40027);
                remark = !StringUtils.isEmpty(remarkInput.getText().toString()) ? remarkInput
                        .getText().toString() : "";
            }
        });
        // With a custom skin the area's background is cleared (resource 0) so that the skin shows
        // through.
        if (GDApplication.isCustomSkin()) {
            ((RelativeLayout) view.findViewById(R.id.add_remarks_area)).setBackgroundResource(0);
        }
        if (GDApplication.isDarkStyle()) {
            nameText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
            tipsText.setTextColor(getResources().getColor(R.color.menu_line));
            closeText.setTextColor(getResources().getColor(R.color.menu_line));
            addFriendsText.setTextColor(getResources().getColor(com.iwall.cybersdk.R.color.white));
            acceptText.setTextColor(getResources().getColor(R.color.menu_line));
            remarkText.setTextColor(getResources().getColor(R.color.menu_line));
            remarkInput.setBackgroundResource(0);
            remarkArea
                    .setBackgroundResource(R.drawable.textview_shape_padx_remark_bg);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(com.launch.core.R.string.title_message);
        friendDao = new FriendApiHolder(getActivity());
        friendService = new RegisterApi(mContext);
        UserInfo userInfo = PreferenceStore.getInstance(getActivity())
                .getObject(UserInfo.class);
        if (null != userInfo) {
            myNickName = userInfo.getNick_name();
        }
    }

    /**
     * Handles results on the UI side. For 40027 the result is treated as a BaseResponse. A
     * non-null result with code 0 completes the acceptance and breaks out, and every other 40027
     * outcome runs into the remark case. Results for 40026 are ignored, and unknown codes go to
     * the base class.
     */
    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 40027:
                if (null != result) {
                    // Once the fragment is detached nothing more is done, and there is no local
                    // save or message.
                    if (!isAdded()) {
                        return;
                    }
                    BaseResponse ecuInfoResponse = (BaseResponse) result;
                    if (ecuInfoResponse.getCode() == 0) {
                        // The friend is marked with type 3 before FriendDb saves it, so the stored
                        // record carries the new type.
                        friendInfo.setType(3);
                        FriendDb.getInstance(getActivity()).saveFriend(friendInfo);
                        addFriendLocally();
                        sendAcceptMessage(friendInfo.getUser_id(), friendInfo.getNick_name(), getString(R.string.accpet_you_friend_request, myNickName), true);
                        // A second round trip happens only when a remark was typed. Otherwise the
                        // page closes at once, and ChatManager.updateRemark is not called.
                        if (!StringUtils.isEmpty(remark)) {
                            request(remarkRequestCode);
                        } else {
                            if (getFragmentManager().getBackStackEntryCount() > 0) {
                                getFragmentManager().popBackStack();
                            }
                        }
                        break;
                    }
                }
                // a missing or failed reply continues with the remark handling below
            case remarkRequestCode:
                // The isAdded guard keeps the dialog, ChatManager and fragment manager calls from
                // running after the fragment has been detached.
                if (isAdded()) {
                    DialogUtils.dismissProgressDialog(mContext);
                    if (friendInfo != null) {
                        ChatManager.getInstance(getActivity()).updateRemark(friendInfo.getUser_id(), remark);
                    }
                    ChatManager.getInstance(mContext).cancelNotification(40021);
                    // Here the fragment manager is null-checked, unlike in the 40027 branch above.
                    if (getFragmentManager() != null
                            && getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                }
                break;
            case 40026:

                break;

            default:
                super.onSuccess(requestCode, result);
                break;
        }

    }

    @Override
    public Object doInBackground(int actionId) throws ServiceException {
        String id;
        switch (actionId) {
            case remarkRequestCode:
                // Sends the friend's user id together with the remark captured at acceptance.
                return friendService.addFriend(friendInfo.getUser_id(), remark);
            case 40026:
                id = PreferenceStore.getInstance(mContext).getString("user_id");
                // Sets the state to 1 for the current user's stored id before reading that user's
                // friend requests.
                FriendDb.getInstance(getActivity()).updateFriendState(1, id);
                return FriendDb.getInstance(getActivity())
                        .getFriendRequest(id);
            case 40027:
                // With no friendInfo the switch breaks out and the method returns null.
                if (friendInfo != null) {
                    return friendDao.getFriendInfo(friendInfo.getUser_id());
                }
                break;
            default:
                return super.doInBackground(actionId);
        }
        return null;
    }

    /**
     * Pass parameters to the page
     */
    @Override
    public void onAttach(Activity activity) {
        // Reads the argument bundle once on attach. A missing bundle or key leaves friendInfo
        // null.
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            friendInfo = (PinResponse) args.get("info");
        }
    }

    @Override
    public void rightTitleClickEvent(int id, View view) {
        // Id 0 hides the keyboard first. Every id is still passed to the base class afterwards.
        switch (id) {
            case 0:
                hideKeyboard();
                break;
            default:
                break;
        }
        super.rightTitleClickEvent(id, view);
    }

    /**
     * 接受好友后，发送消息给与之相应的好友
     */
    private void sendAcceptMessage(String friendUid, String nickName,
                                   String msg, boolean isAccept) {
        // Addresses a single-type room keyed by the friend's id and builds message type 9. The
        // source type is 1 for an acceptance and 2 otherwise. The sender name is taken from the
        // stored user info, or is "" if none was found. The message goes out through a newly
        // created ChatManager rather than the shared instance.
        ChatRoom chatRoom = new ChatRoom(friendUid, nickName,
                ChatConstants.RoomType.single);
        ChatMessage chatMessage = chatRoom.createMessage(9);
        chatMessage.setSourceType(isAccept ? 1 : 2);
        chatMessage.setContent(msg);
        chatMessage.setSenderName(myNickName);
        new ChatManager().sendMessage(chatMessage);
    }

    private void addFriendLocally() {
        // Skips every step when FriendDb already knows this user id, so accepting the same friend
        // twice does not insert a duplicate.
        if (FriendDb.getInstance(GloableParams.appContext).findFriend(friendInfo.getUser_id()) == null) {
            EcuInfo info = new EcuInfo();
            info.setUser_id(friendInfo.getUser_id());
            info.setNick_name(friendInfo.getNick_name());
            info.setFace_thumb(friendInfo.getFace_url());
            List<EcuInfo> friends = new ArrayList<EcuInfo>();
            friends.add(info);
            // The one-element list is passed to FcaEcuClient before the local insert.
            // ChatManager's cached friend list is then reloaded from the database, and
            // notification counter 40021 is reset to 0.
            FcaEcuClient.addFriends(friends);
            FriendDb.getInstance(GloableParams.appContext).getFriendDao().insert(info);
            ChatManager.getInstance(GloableParams.appContext).setFriendList(FriendDb.getInstance(GloableParams.appContext).getFriendList());
            ChatManager.getInstance(GloableParams.appContext).setNotificationCount(40021, 0);
        }

    }

    /**
     * Written by onTextChanged and read by afterTextChanged within the same edit.
     */
    private CharSequence inputText;

    public void hideKeyboard() {
        // Hides the keyboard only while the input method is active, using the remark field's
        // window token. HIDE_NOT_ALWAYS keeps a keyboard that was opened explicitly.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(remarkInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
