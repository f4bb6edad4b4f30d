/*
 * Shows a chat module's contact screen: a pull-to-refresh friend list with an alphabet side bar, a
 * search panel that filters stored friends as the user types, and a remote user search when the
 * user submits. A remote search is one request id: search() picks 40022 or 40033, doInBackground
 * maps the id to a FriendApi call, and onSuccess handles the reply with the same id. A 40033 reply
 * rewrites searchKeyword and then issues 40022. ContactActionListener handles friend-list taps,
 * long-press deletion and pull refresh, while onContactEvent (a ChatManager callback) and onEvent
 * (event bus id 2457) keep the list, selection and unread badges current. onActivityCreated
 * depends on the views found in onCreateFragmentView and creates friendApi, which the request and
 * delete paths use.
 */
package com.renvenix.im.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.im.OnlineServiceActivity;
import im.chat.ChatConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.pulltorefresh.PullToRefreshListView;
import com.renvenix.x431pro.widget.sortlistview.SideBarIM;

import app.core.event.type.ActivityEvent;
import app.core.base.event.HttpCallback;
import app.core.ui.util.DensityUtils;
import app.core.event.bus.EventBus;
import app.core.event.listener.EventListener;
import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.common.http.HttpRequester;
import app.core.common.util.ToastUtils;
import app.core.client.config.DeviceUtils;
import lib.core.chat.ChatManager;
import app.core.im.db.FriendDao;
import app.common.chat.listener.ContactCallback;
import app.config.PermissionUtils;
import app.core.pro.module.im.adapter.ContactAdapter;
import app.core.pro.module.im.adapter.SearchResultAdapter;
import app.core.pro.activity.search.watcher.DiagnosticDialog;
import app.core.pro.module.im.helper.EcuInfo;
import app.core.pro.module.im.helper.ProductLimits;
import app.core.pro.module.im.helper.SearchHelper;
import app.core.pro.module.im.listener.ContactClickListener;
import e.i.v.a.speech.result.CommandResult;
import diag.remote.service.FriendApi;
import app.core.pro.network.friend.model.AddFriendResponse;
import app.core.pro.network.friend.model.AddFriendResult;
import app.core.pro.network.friend.model.FriendInfo;
import app.core.pro.network.friend.model.FriendSearchResponse;
import app.core.pro.network.friend.model.SearchUser;
import app.base.main.network.data.bean.UserInfo;
import app.core.pro.network.user.model.UserNameInfo;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.ui.dialog.ConfirmDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.InputDialog;
import app.core.pro.widget.refresh.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;


import message.model.ChatMessage;
import message.model.ChatRoom;

public class CustomListFragment extends BaseFragment implements OnClickListener, ContactCallback, EventListener {
    /**
     * Adapter of the friend list, created in onActivityCreated, so the code that can run before
     * then checks it for null.
     */
    public ContactAdapter contactAdapter = null;
    public PullToRefreshListView friendList;
    public LinearLayout  messageButton, messageButtonBottom, webRemoteButton, webRemoteButtonBottom;
    public LinearLayout customButtonBottom, customButton;
    public LinearLayout messageNoRead, messageNoReadBottom;
    public TextView sideBarTitle;
    public SideBarIM sideBar = null;
    public RelativeLayout circleProgressLayout;
    /**
     * requestTarget is the user id that doInBackground sends with request 40023. currentUserId and
     * currentNickName come from the stored UserInfo. The nickname goes into the default
     * verification text and into every card built by sendCard.
     */
    public String requestTarget = "", currentUserId = "", currentNickName = "";
    public ImageView cachedImage;
    public FriendApi friendApi = null;

    /**
     * Index into contactAdapter's data of the friend last long-pressed. Both delete paths,
     * onContactEvent 600010 and the deleteFriend callback, remove the entry at this index on
     * success, and remove nothing when the index is not below the list size.
     */
    public int selectedPosition;
    public LinearLayout friendButton, friendButtonBottom;
    public LinearLayout searchLayout;
    public LinearLayout groupButtonBottom, groupButton;
    public TextView customText, customTextBottom;
    public ImageView customImageBottom, customImage;
    public EditText searchInput;
    public TextView cancelButton, searchButton;
    public ProgressBar searchProgress;
    public ListView searchListView;
    public SearchResultAdapter primaryAdapter;
    public InputMethodManager inputMethodManager;
    public LinearLayout searchHistoryLayout;
    public TextView searchHistoryText;
    /**
     * searchKeyword is the text sent to searchUser or searchBySerialNo. exactSerialNo is non-empty
     * only while a 12-digit serial search is under way. expectedUserId is the user id returned by
     * the serial lookup, which onSuccess uses to keep only that user in the 40022 results.
     */
    public String searchKeyword = "", exactSerialNo = "", expectedUserId = "";
    /**
     * Fetched lazily by the list's click and long-click handlers and then reused.
     */
    public InputMethodManager searchInputMethodManager;
    /**
     * True when the host activity is an OnlineServiceActivity. It is set in onCreateFragmentView,
     * so every later lifecycle step sees the final value.
     */
    public boolean isIm;


    public View friendSearchButton;
    /**
     * Mode passed with every contactAdapter.setData call, so all reloads show the list the same
     * way.
     */
    public int listMode = 3;

    /**
     * Handler bound to the looper of the thread that constructs the fragment. A message with what
     * 0 and a result position in arg1 opens a chat with that search result, the same as a result
     * tap but with start_remote also set. refreshListDelayed also posts to this handler.
     */
    @SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                int pos = msg.arg1;
                EcuInfo ecuInfo = (EcuInfo) primaryAdapter.getItem(pos);
                primaryAdapter.setSelectedPosition(pos);
                primaryAdapter.notifyDataSetChanged();
                ChatRoom chatRoom = new ChatRoom(ecuInfo.getUserID(), ecuInfo.getName(),
                        ChatConstants.RoomType.single);
                Bundle bundle = new Bundle();
                bundle.putParcelable(ChatRoom.class.getSimpleName(), chatRoom);
                // launch_model is 0 when the result is already a friend and 3 otherwise, so the
                // chat screen can tell the two apart.
                bundle.putInt("launch_model", ecuInfo.isFriend() ? 0 : 3);
                bundle.putBoolean("start_remote", true);
                if (getActivity() instanceof OnlineServiceActivity) {
                    bundle.putBoolean("isIm", true);
                }
                bundle.putBoolean("isCust", false);
                // The static flag is reset before every ProMessageFragment is shown from this
                // screen, so the new chat starts without restored state.
                ProMessageFragment.restoreState = false;
                ChatManager.getInstance(getActivity()).showFragment(ProMessageFragment.class.getName(),
                        bundle);
            }
        }
    };




    /**
     * Runs the blocking network call for a request id: 40022 searches users by keyword, 40023 adds
     * requestTarget as a friend and 40033 looks up searchKeyword as a serial number. The return
     * value reaches onSuccess under the same id. Other ids go to the superclass, and a
     * ServiceException passes through to the caller.
     */
    @Override
    public Object doInBackground(int carConfigId) throws ServiceException {
        switch (carConfigId) {
            case 40022:
                return friendApi.searchUser(searchKeyword);
            case 40023:
                return friendApi.addFriend(requestTarget);
            case 40033:
                return friendApi.searchBySerialNo(searchKeyword);
            default:
                break;
        }
        return super.doInBackground(carConfigId);
    }

    /**
     * ChatManager callback, also called directly by onItemClick with 40021 and no params. The
     * progress overlay is hidden before the isAdded check, so it goes away even when the fragment
     * is detached. 600011 and 40021 both reload the friend list from ChatManager, and 600010
     * reports a deletion. Every path that gets past isAdded, except a failed delete, ends by
     * updating the unread badges.
     */
    @Override
    public void onContactEvent(int callbackStatus,
                                   int... params) {
        circleProgressLayout.setVisibility(View.GONE);
        if (!isAdded())return;
        if (callbackStatus == 600011) {
            friendList.onRefreshComplete();
            contactAdapter.setData(ChatManager.getInstance(getActivity())
                    .getFriendList(false, circleProgressLayout), listMode);
        }
        if (callbackStatus == 600010) {
            // params is an empty array when called as onContactEvent(40021). It is null only if a
            // caller passes null explicitly.
            if (params != null) {
                // A first param of -1 means the delete failed: the progress dialog is closed, a
                // toast is shown and the method returns early, so the unread badges are not
                // updated on this path.
                if (params.length > 0 && params[0] == -1) {
                    DialogUtils.dismissProgressDialog(mContext);
                    Toast.makeText(mContext, R.string.delete_fail,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (contactAdapter != null && contactAdapter.getData() != null) {
                if (contactAdapter.getData().size() > selectedPosition) {
                    contactAdapter.getData().remove(selectedPosition);
                }
                contactAdapter.notifyDataSetChanged();
                DialogUtils.dismissProgressDialog(mContext);
                // Announces a change under id 40021 after removing the row, so that listeners of
                // that id can reload.
                ProductLimits
                        .notifyChange(40021);
            }

        }
        if (callbackStatus == 40021) {
            friendList.onRefreshComplete();
            List<FriendInfo> friendList = ChatManager.getInstance(getActivity())
                    .getFriendList(false, circleProgressLayout);
            contactAdapter.setData(friendList, listMode);
        }

        if (ChatManager.getInstance(getActivity()).getUnreadCount() > 0) {
            messageNoRead.setVisibility(View.VISIBLE);
            messageNoReadBottom.setVisibility(View.VISIBLE);
        } else {
            messageNoRead.setVisibility(View.GONE);
            messageNoReadBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the friend from the local FriendDao first, whatever the server later answers, then
     * asks the server asynchronously. A callback first argument of 4 counts as success and removes
     * the row at selectedPosition. Any other value closes the progress dialog and shows the
     * delete-failed toast, while the local record stays deleted.
     */
    public final void deleteFriend(String userId) {
        FriendDao.getInstance(mContext).delete(userId);
        friendApi.deleteFriend(userId, new HttpCallback<FriendInfo>() {
            @Override
            public void onResult(int redirectType,
                                      int progress, int firstEnded, String api, FriendInfo result) {
                if (4 == redirectType) {
                    if (contactAdapter != null && contactAdapter.getData() != null) {
                        if (contactAdapter.getData().size() > selectedPosition) {
                            contactAdapter.getData()
                                    .remove(selectedPosition);
                        }
                        contactAdapter.notifyDataSetChanged();
                        DialogUtils.dismissProgressDialog(mContext);
                        ProductLimits.notifyChange(
                                40021);
                    }
                } else {
                    DialogUtils.dismissProgressDialog(mContext);
                    Toast.makeText(mContext, R.string.delete_fail, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

    }

    /**
     * Wires the views found in onCreateFragmentView: it registers for bus event 2457, attaches the
     * friend-list and search adapters and listeners, and registers this as a ChatManager callback,
     * which onDestroyView removes. It then sets the unread badges and creates friendApi. It loads
     * the current user from preferences and fills the list from ChatManager's friend list. An
     * empty list leaves the adapter unset and waits for a later onContactEvent.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getInstance(ActivityEvent.class).register(this,
                new int[]{2457});
        Log.i("Merin", "****onActivityCreated " + (savedInstanceState == null));
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        contactAdapter = new ContactAdapter(mContext, null, null);
        contactAdapter.setEditable(false);
        friendList.setAdapter(contactAdapter);

        // One listener object serves item clicks, pull refresh, adapter contact clicks and long
        // clicks, so all of them share selectedPosition and the fragment's state.
        ContactActionListener contact = new ContactActionListener();
        friendList.setOnItemClickListener(contact);
        friendList.setOnRefreshListener(contact);
        contactAdapter.setContactClickListener(contact);
        // Long clicks are attached to the inner ListView returned by getRefreshableView, and are
        // skipped when that view is null.
        ListView lv = friendList.getRefreshableView();
        if (lv != null) {
            lv.setOnItemLongClickListener(contact);
        }
        sideBar.setTextView(sideBarTitle);

        sideBar.setOnTouchingLetterChangedListener(new SideBarIM.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (contactAdapter != null) {
                    // The first character of the touched letter picks the section. A position of
                    // -1 means no section matches, and the list does not scroll.
                    int position = contactAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        friendList.setSelection(position);
                    }
                }
            }
        });
        initTopSearch();
        // The search adapter gets messageHandler so that it can post what-0 messages, which open a
        // chat the same way as a result tap.
        primaryAdapter = new SearchResultAdapter(getActivity(), null, messageHandler);
        searchListView.setAdapter(primaryAdapter);

        // Opens a single chat with the tapped search result. It builds the same bundle as the
        // what-0 message path, except that start_remote is not set.
        searchListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                EcuInfo ecuInfo = (EcuInfo) primaryAdapter.getItem(pos);
                primaryAdapter.setSelectedPosition(pos);
                primaryAdapter.notifyDataSetChanged();
                ChatRoom chatRoom = new ChatRoom(ecuInfo.getUserID(), ecuInfo.getName(),
                        ChatConstants.RoomType.single);
                Bundle bundle = new Bundle();
                bundle.putParcelable(ChatRoom.class.getSimpleName(), chatRoom);
                bundle.putInt("launch_model", ecuInfo.isFriend() ? 0 : 3);

                if (getActivity() instanceof OnlineServiceActivity) {
                    bundle.putBoolean("isIm", true);
                }
                bundle.putBoolean("isCust", false);
                ProMessageFragment.restoreState = false;
                ChatManager.getInstance(getActivity()).showFragment(ProMessageFragment.class.getName(),
                        bundle);
            }
        });
        primaryAdapter.setContactClickListener(contact);
        ChatManager.getInstance(getActivity()).addCallback(this);
        if (isIm) {
            setTitle(R.string.contacts);
        }
        int messageNum = 0;
        // The unread count is read only when a user id is stored. Otherwise it stays 0 and the
        // badges are hidden.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance(mContext).getString("user_id", ""))) {
            messageNum = ChatManager.getInstance(getActivity()).getUnreadCount();
        }
        if (messageNum > 0) {
            messageNoRead.setVisibility(View.VISIBLE);
            messageNoReadBottom.setVisibility(View.VISIBLE);
        } else {
            messageNoRead.setVisibility(View.GONE);
            messageNoReadBottom.setVisibility(View.GONE);
        }
        friendApi = new FriendApi(getActivity());

        UserInfo userInfo = PreferenceStore.getInstance(getActivity()).getObject(UserInfo.class);
        if (userInfo != null) {
            currentNickName = userInfo.getNick_name();
            currentUserId = userInfo.getUser_id();
        }

        // Passing true here, unlike the false in the callbacks, is the initial load. The list is
        // shown right away only when it already has entries.
        List<FriendInfo> friends = ChatManager.getInstance(getActivity()).
                getFriendList(true, circleProgressLayout);
        if (friends.size() > 0 && contactAdapter != null) {
            friendList.onRefreshComplete();
            contactAdapter.setData(friends, listMode);
            sideBar.invalidate();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * The message buttons pop one back-stack entry and switch to MessageListFragment. The friend
     * buttons either pop one entry or, with an empty back stack, show DefaultFragment. The search
     * button opens the search panel, the cancel button closes it and clears results, and the
     * history row copies the saved keyword into the input.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_message:
            case R.id.btn_message_bottom:
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }
                ChatManager.getInstance(mContext).switchFragment(MessageListFragment.class.getName(),
                        null);
                break;
            case R.id.btn_friend:
            case R.id.btn_friend_bottom:
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                } else {
                    ChatManager.getInstance(mContext).showFragment(DefaultFragment.class.getName(),
                            null);
                }
                break;
            case R.id.btn_friend_search:
                // The history row appears only when a previous search keyword was saved under
                // searchKey by search().
                if (!TextUtils.isEmpty(PreferenceStore.getInstance(mContext).getString("searchKey"))) {
                    searchHistoryLayout.setVisibility(View.VISIBLE);
                    searchHistoryText.setVisibility(View.VISIBLE);
                    searchHistoryText.setText(PreferenceStore.getInstance(mContext).getString("searchKey"));
                } else {
                    searchHistoryLayout.setVisibility(View.GONE);
                    searchHistoryText.setVisibility(View.GONE);
                }
                searchLayout.setVisibility(View.VISIBLE);
                if (isIm) {
                    setTitle(R.string.contacts);
                }
                if (!searchInput.isFocused()) {
                    searchInput.setFocusable(true);
                    searchInput.setFocusableInTouchMode(true);
                    searchInput.requestFocus();
                }
                // The keyboard toggle waits 300 ms so that the focus request can take effect
                // first. Timer runs its task on a background thread, and the task cancels its own
                // timer so it runs only once.
                final Timer keyboardTimer = new Timer();
                keyboardTimer.schedule(new TimerTask() {
                    public void run() {
                        keyboardTimer.cancel();
                        if (inputMethodManager == null)
                            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 300);
                break;
            case R.id.btn_cancel:
                // The panel is made INVISIBLE here, while onResume uses GONE. Results are cleared
                // through the same shared list that the adapter holds.
                searchLayout.setVisibility(View.INVISIBLE);
                searchResults.clear();
                primaryAdapter.setData(searchResults, currentUserId);
                break;
            case R.id.im_search_history_layout:
                searchHistoryText.setVisibility(View.GONE);
                searchHistoryLayout.setVisibility(View.GONE);
                searchInput.setText(PreferenceStore.getInstance(mContext).getString("searchKey"));
                Editable text = searchInput.getText();
                // Puts the caret after the restored keyword so that typing continues at its end.
                Selection.setSelection(text, text.length());
                break;
            // Clicks from the web-remote and custom buttons, which are also registered with this
            // listener, reach this branch.
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGroupButtons();
    }

    /**
     * Portrait shows the bottom button bar and hides the side one, and landscape does the
     * opposite. Any other orientation value leaves both as they are. Called on configuration
     * changes and on every resume.
     */
    public final void updateGroupButtons() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            groupButton.setVisibility(View.GONE);
            groupButtonBottom.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            groupButton.setVisibility(View.VISIBLE);
            groupButtonBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the layout and finds every view. isIm is set first because later steps read it. It
     * then applies theme colours, attaches the search input listeners and the progress overlay's
     * touch blocker, and adjusts button visibility for branded devices and non-IM hosts. Adapters
     * and data are attached later in onActivityCreated.
     */
    @Override
    public View onCreateFragmentView(LayoutInflater arg0, ViewGroup arg1,
                                     Bundle arg2) {
        View view = arg0.inflate(R.layout.im_friends_fragment, arg1, false);
        isIm = getActivity() instanceof OnlineServiceActivity;
        searchLayout = (LinearLayout) view.findViewById(R.id.search_layout);
        groupButtonBottom = (LinearLayout) view.findViewById(R.id.group_btn_bottom);
        groupButton = (LinearLayout) view.findViewById(R.id.group_btn);
        if (GDApplication.isWhiteThemeEdition()) {
            groupButtonBottom.setBackgroundColor(getResources().getColor(R.color.transparent));
            groupButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else {
            RelativeLayout listContrainer = (RelativeLayout) view.findViewById(R.id.friend_list_contrainer);
            listContrainer.setBackgroundColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        }
        searchHistoryLayout = (LinearLayout) view.findViewById(R.id.im_search_history_layout);
        searchHistoryLayout.setOnClickListener(this);
        searchHistoryText = (TextView) view.findViewById(R.id.search_history);
        friendButton = (LinearLayout) view.findViewById(R.id.btn_friend);
        friendButton.setOnClickListener(this);
        friendButtonBottom = (LinearLayout) view.findViewById(R.id.btn_friend_bottom);
        friendButtonBottom.setOnClickListener(this);
        customText = (TextView) view.findViewById(R.id.btn_custom_text);
        customTextBottom = (TextView) view.findViewById(R.id.btn_custom_text_bottom);
        customImageBottom = (ImageView) view.findViewById(R.id.image_btn_custom_bottom);
        customImage = (ImageView) view.findViewById(R.id.image_custom);
        customImageBottom.setImageResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr
                .matco_remote_diagnostics_pressed));
        customImage.setImageResource(AppUtils.resolveAttrResourceId(getActivity(), R.attr
                .matco_remote_diagnostics_pressed));
        customText.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr
                .matco_text_color));
        customTextBottom.setTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr
                .matco_text_color));
        View top_search = view.findViewById(R.id.btn_friend_search_area);

        top_search.setVisibility(View.GONE);
        cancelButton = (TextView) view.findViewById(R.id.btn_cancel);

        searchButton = (TextView) view.findViewById(R.id.btn_search);
        searchInput = (EditText) view.findViewById(R.id.golo_search);
        searchInput.setSingleLine(true);
        if (GDApplication.useSettingHintColor()) {
            searchInput.setHintTextColor(AppUtils.resolveAttrColor(getActivity(), R.attr
                    .setting_normal_text_color));
        }
        searchListView = (ListView) view.findViewById(R.id.search_listview);
        searchProgress = (ProgressBar) view.findViewById(R.id.search_progressbar);
        searchProgress.setVisibility(View.INVISIBLE);
        // On every text change the buttons are switched: non-empty text shows the search button,
        // and empty text shows cancel and the history row and clears the remote results. The local
        // friend filter then runs on the current text in both cases.
        searchInput.addTextChangedListener(new DiagnosticDialog() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!StringUtils.isEmpty(searchInput.getText().toString())) {
                    cancelButton.setVisibility(View.INVISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchHistoryLayout.setVisibility(View.GONE);
                    searchHistoryText.setVisibility(View.GONE);
                } else {
                    searchButton.setVisibility(View.INVISIBLE);
                    cancelButton.setVisibility(View.VISIBLE);
                    searchHistoryLayout.setVisibility(View.VISIBLE);
                    searchHistoryText.setVisibility(View.VISIBLE);
                    searchHistoryText.setText(PreferenceStore.getInstance(mContext).getString("searchKey"));
                    searchResults.clear();
                    primaryAdapter.setData(searchResults, currentUserId);
                }
                filterContacts(searchInput.getText().toString());
            }
        });
        searchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the keyboard. Gaining focus posts bus event 2457, and the
                // click listener below posts the same event.
                if (!hasFocus) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    EventBus.getInstance(ActivityEvent.class).post(39315);
                }
            }
        });
        searchInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                focusSearchInput();
                EventBus.getInstance(ActivityEvent.class).post(39315);
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Send, Done or an Enter key-down starts a search, with StringUtils.isFastClick
                // filtering repeats. Returning false leaves the default editor handling in place.
                // The search button below calls search() without this filter.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!StringUtils.isFastClick()) {
                        search();
                    }
                }
                return false;
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        circleProgressLayout = (RelativeLayout) view.findViewById(R.id.layout_circle_progress);
        // Consumes every touch so that the list underneath cannot be used while the progress
        // overlay is shown.
        circleProgressLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        cancelButton.setOnClickListener(this);
        friendList = (PullToRefreshListView) view.findViewById(R.id.lv_friend);
        if (GDApplication.isWhiteThemeEdition()) {
            friendList.setHeadViewTextColor(getResources().getColor(com.iwall.cybersdk.R.color.black));
        }
        sideBar = (SideBarIM) view.findViewById(R.id.sidebar_list);
        sideBarTitle = (TextView) view.findViewById(R.id.sidebar_show);
        messageNoRead = (LinearLayout) view.findViewById(R.id.message_no_read);
        messageNoReadBottom = (LinearLayout) view.findViewById(R.id.message_no_read_bottom);

        messageButton = (LinearLayout) view.findViewById(R.id.btn_message);
        messageButton.setOnClickListener(this);
        messageButtonBottom = (LinearLayout) view.findViewById(R.id.btn_message_bottom);
        messageButtonBottom.setOnClickListener(this);
        webRemoteButton = (LinearLayout) view.findViewById(R.id.btn_web_remote);
        webRemoteButton.setOnClickListener(this);
        webRemoteButtonBottom = (LinearLayout) view.findViewById(R.id.btn_web_remote_bottom);
        webRemoteButtonBottom.setOnClickListener(this);
        customButtonBottom = (LinearLayout) view.findViewById(R.id.btn_custom_bottom);
        customButtonBottom.setOnClickListener(this);
        customButton = (LinearLayout) view.findViewById(R.id.btn_custom_layout);
        customButton.setOnClickListener(this);


        // The badges start visible and sideBar starts hidden. onActivityCreated then sets the
        // badges from the real unread count.
        messageNoRead.setVisibility(View.VISIBLE);
        messageNoReadBottom.setVisibility(View.VISIBLE);
        sideBar.setVisibility(View.GONE);


        // On branded devices the web-remote button is shown only when it is enabled and the screen
        // is not small, and the input hint is changed to the serial-number hint.
        if (AppUtils.isBrandedDevice(getActivity())) {
            if (GDApplication.isWebRemoteEnabled() && !GDApplication.isSmallScreen()) {
                view.findViewById(R.id.btn_web_remote).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.btn_web_remote).setVisibility(View.GONE);
            }
            if (GDApplication.isSmallScreen()) {
                LinearLayout group_btn_top = (LinearLayout) view.findViewById(R.id.group_btn);
                // Side bar width is 50 dp on small screens and 100 dp otherwise, and the full
                // height.
                group_btn_top.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dpToPx(50.0F), RelativeLayout.LayoutParams.MATCH_PARENT));
            } else {
                LinearLayout group_btn_top = (LinearLayout) view.findViewById(R.id.group_btn);
                group_btn_top.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dpToPx(100.0F), RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            searchInput.setHint(R.string.matco_im_search_sn_hint);
            TextView tv_search = (TextView) view.findViewById(R.id.friend_search_area);
            tv_search.setText(R.string.matco_im_search_sn_hint);
        }

        // Runs after the branded-device block, so for a non-IM host it overrides that block's
        // web-remote visibility and shows the custom buttons.
        if (!isIm) {
            view.findViewById(R.id.btn_web_remote).setVisibility(View.GONE);
            webRemoteButtonBottom.setVisibility(View.GONE);
            customButtonBottom.setVisibility(View.VISIBLE);
            customButton.setVisibility(View.VISIBLE);
        }
        if (AppUtils.showSnSearchHint(mContext)) {
            searchInput.setHint(R.string.matco_im_search_sn_hint);
            TextView tv_search = (TextView) view.findViewById(R.id.friend_search_area);
            tv_search.setText(R.string.matco_im_search_sn_hint);
        }
        return view;
    }

    /**
     * Unregisters from the event bus, which pairs with the registration in onActivityCreated. This
     * happens later than the ChatManager callback removal in onDestroyView, so onEvent checks
     * isAdded itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance(ActivityEvent.class).unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cachedImage != null)
            cachedImage.setVisibility(View.GONE);
        ChatManager.getInstance(getActivity()).removeCallback(this);
    }

    @Override
    public void onFailure(int api, int errorCode,
                                       Object errorContent) {
        // Failures that arrive after the fragment is detached are dropped rather than passed to
        // the superclass.
        if (!isAdded()) return;
        super.onFailure(api, errorCode, errorContent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Resuming always closes the search panel (GONE) and its keyboard, then re-applies the
     * orientation layout. The friend list is reloaded here only while ChatManager has no session.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (friendList != null) friendList.requestFocus();
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            inputMethodManager.hideSoftInputFromWindow(searchLayout.getWindowToken(), 0);
        }
        updateGroupButtons();
        if (ChatManager.getInstance(mContext).getSession() == null) {
            List<FriendInfo> friends = ChatManager.getInstance(getActivity()).
                    getFriendList(true, circleProgressLayout);
            if (friends.size() > 0 && contactAdapter != null) {
                friendList.onRefreshComplete();
                contactAdapter.setData(friends, listMode);
                sideBar.invalidate();
            }
        }
    }

    /**
     * Handles request replies on the fragment, dropping them once it is detached. 40022 shows
     * search results, 40023 finishes an add-friend request and 40033 turns a serial number into a
     * keyword search.
     */
    @Override
    public void onSuccess(int api, Object content) {
        if (!isAdded()) return;
        switch (api) {
            case 40022:
                searchProgress.setVisibility(View.INVISIBLE);
                FriendSearchResponse response = (FriendSearchResponse) content;
                if (response != null) {
                    List<SearchUser> list = response.getData();
                    if (list != null && list.size() > 0) {
                        // During a serial search only users whose id equals expectedUserId,
                        // ignoring case, are kept. The i-- after each removal makes the loop look
                        // again at the element that moved into slot i. Example: ids [a, b, a] with
                        // expected a: i=0 keeps a, i=1 removes b, so i drops back to 0 and then 1
                        // and keeps the second a, giving [a, a].
                        if (!TextUtils.isEmpty(exactSerialNo)) {
                            for (int i = 0; i < list.size(); i++) {
                                if (!expectedUserId.equalsIgnoreCase(list.get(i).getUser_id())) {
                                    list.remove(i);
                                    i--;
                                }
                            }
                        }
                    } else {
                        ToastUtils.showToast(getActivity(), R.string.search_no_found, Gravity.CENTER);
                    }
                    // The list is sorted and handed to the adapter whether or not the not-found
                    // toast was shown.
                    SearchHelper.sort(list);
                    primaryAdapter.setData(list, currentUserId);
                }
                break;
            case 40023:
                try {
                    AddFriendResponse friendResponse = (AddFriendResponse) content;
                    if (friendResponse.getCode() == 0) {
                        final AddFriendResult addFriendResult = friendResponse.getData();
                        UserInfo userInfo = PreferenceStore.getInstance(getActivity()).getObject(UserInfo.class);
                        currentNickName = userInfo.getNick_name();
                        // Ecode 100101 asks the user for a verification text, offering a default
                        // that contains the current nickname. An empty entry falls back to that
                        // default, and the text is sent as a card. Ecode 1 marks the user as added
                        // in the results and refreshes the friend list under 40021.
                        if (addFriendResult.getEcode() == 100101) {
                            new InputDialog(getActivity(), getString(R.string.input_your_verification), getString(R.string.input_your_verification_default, currentNickName)) {
                                @Override
                                public void onConfirmInput(String inputTxt) {
                                    if (TextUtils.isEmpty(inputTxt)) {
                                        sendCard(addFriendResult.getUser_id(), addFriendResult.getName(),
                                                CustomListFragment.this.getString(R.string.input_your_verification_default, currentNickName));
                                    } else {
                                        sendCard(addFriendResult.getUser_id(), addFriendResult.getName(), inputTxt);
                                    }

                                }

                                @Override
                                public void onCancelInput(EditText inputTxt) {

                                }
                            }.showDialog(getActivity(), "Title", "", false);
                        } else if (addFriendResult.getEcode() == 1) {
                            primaryAdapter.markAdded(addFriendResult.getUser_id());
                            ChatManager.getInstance(mContext).refresh(40021);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(getActivity(), R.string.check_server_failure_txt);
                }
                break;
            case 40033:
                // A serial lookup that returns a user name replaces searchKeyword with that name
                // and sets expectedUserId to getCc. If no name comes back, exactSerialNo is
                // cleared, so the 40022 search uses the raw serial as its keyword and its results
                // are not filtered. Example: input 123456789012 returns name x and cc u1, and the
                // 40022 search for x keeps only u1.
                UserNameInfo userNameInfo = (UserNameInfo) content;
                if (userNameInfo != null) {
                    if (!TextUtils.isEmpty(userNameInfo.getUserName())) {
                        searchKeyword = userNameInfo.getUserName();
                        expectedUserId = userNameInfo.getCc();
                    }
                }
                if (userNameInfo == null || TextUtils.isEmpty(userNameInfo.getUserName())) {
                    exactSerialNo = "";
                }
                request(40022);
                break;
            default:
                super.onSuccess(api, content);
                break;
        }
    }

    /**
     * Voice commands: id 0 acts as a tap on a message button and id 1 as a tap on a web-remote
     * button. The side-bar or bottom-bar button is chosen by orientation. The result is set to 0
     * for every id, including ids with no action.
     */
    @Override
    public CommandResult speechCMD(int id) {
        CommandResult result = new CommandResult();
        result.setResult(0);
        boolean landscape = StringUtils.isLandscape(mContext);
        switch (id) {
            case 0:
                onClick(landscape ? messageButton : messageButtonBottom);
                break;
            case 1:
                onClick(landscape ? webRemoteButton : webRemoteButtonBottom);
                break;

        }
        return result;
    }

    /**
     * Builds a message of type 9 in a single-chat room with touser, flags it 0 and carries
     * msgCommentMsg as its remark and the current nickname as sender, then hands it to ChatManager
     * to send.
     */
    public final void sendCard(String touser, String toNickName, String msgCommentMsg) {
        ChatRoom chatRoom = new ChatRoom(touser, toNickName,
                ChatConstants.RoomType.single);
        ChatMessage chatMessage = chatRoom.createMessage(9);
        chatMessage.setFlag(0);
        chatMessage.setRemark(msgCommentMsg);
        chatMessage.setNickName(currentNickName);
        ChatManager.getInstance(getActivity()).sendMessage(chatMessage);
    }

    /**
     * Groups the friend list's callbacks. They share selectedPosition, contactAdapter and the
     * fragment's dialogs with the enclosing fragment.
     */
    public class ContactActionListener implements ContactClickListener,
            OnItemClickListener, PullToRefreshView.OnRefreshListener<ListView>, OnItemLongClickListener {

        /**
         * When the network is down no request is made and the pull animation ends after 300 ms.
         * Otherwise ChatManager refreshes under 40021, and onContactEvent's 40021 branch ends the
         * animation.
         */
        @Override
        public void onRefresh(
                PullToRefreshView<ListView> refreshView) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                refreshListDelayed();
            } else {
                ChatManager.getInstance(getActivity()).refresh(
                        40021);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                long arg3) {
            // Without permission 0 the tap does nothing: no selection and no chat.
            if (!PermissionUtils.hasPermission(mContext, 0))
                return;
            // Positions above 0 are shifted down by one to index the adapter data, so positions 0
            // and 1 both map to item 0.
            if (position > 0)
                position--;
            contactAdapter.setSelectedPosition(position);
            contactAdapter.notifyDataSetChanged();
            if (searchInputMethodManager == null) {
                searchInputMethodManager = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            }
            searchInputMethodManager.hideSoftInputFromWindow(arg1.getWindowToken(), 0);
            FriendInfo friendInfo = (FriendInfo) contactAdapter.getItem(position);

            // The room name uses the first non-empty value among rename, nickname and user name.
            ChatRoom chatRoom = new ChatRoom(friendInfo.getUser_id(),
                    AppUtils.isNotEmpty(friendInfo.getRename()) ? friendInfo
                            .getRename() : AppUtils.isNotEmpty(friendInfo.getNick_name()) ? friendInfo.getNick_name() : friendInfo.getUser_name(),
                    ChatConstants.RoomType.single);
            Bundle bundle = new Bundle();
            bundle.putString("otherFaceUrl", friendInfo.getFace_thumb());
            bundle.putParcelable(ChatRoom.class.getSimpleName(), chatRoom);
            bundle.putInt("roles", friendInfo.getIntRoles());
            bundle.putInt("launch_model", 0);
            if (getActivity() instanceof OnlineServiceActivity) {
                bundle.putBoolean("isIm", isIm);
            }
            bundle.putBoolean("isCust", false);
            // Reloads the friend list through the 40021 branch before the chat opens. Called with
            // no params, it takes the non-delete paths.
            onContactEvent(40021);
            ProMessageFragment.restoreState = false;
            ChatManager.getInstance(getActivity()).showFragment(ProMessageFragment.class.getName(), bundle);
        }

        /**
         * Records selectedPosition, shifted like onItemClick, and offers deletion after a confirm
         * dialog. The friend_verification and 666666 entries and customer-service contacts are not
         * deletable, so false is returned and the long click is not consumed.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
            if (searchInputMethodManager == null) {
                searchInputMethodManager = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
            }
            searchInputMethodManager.hideSoftInputFromWindow(arg1.getWindowToken(), 0);
            if (position > 0)
                position--;
            selectedPosition = position;
            final FriendInfo friend = (FriendInfo) contactAdapter.getItem(position);
            String name = AppUtils.isNotEmpty(friend.getRename()) ? friend.getRename() :
                    AppUtils.isNotEmpty(friend.getNick_name()) ? friend.getNick_name() : friend.getUser_name();
            if (!friend.getUserID().equalsIgnoreCase("friend_verification") &&
                    !friend.getUserID().equalsIgnoreCase("666666") &&
                    !"1".equals(friend.getIs_customer_service())) {
                new ConfirmDialog() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // Any pending 40021 request is cancelled before the delete starts. The
                        // friend is removed through deleteFriend and from ChatManager, its remark
                        // is removed only when it was renamed, and the right pane is reset to
                        // DefaultFragment.
                        HttpRequester.getInstance(mContext).cancel(40021);
                        DialogUtils.showProgressDialog(mContext, mContext.getString(R.string.delete_now));
                        CustomListFragment.this.deleteFriend(friend.getUser_id());

                        ChatManager.getInstance(CustomListFragment.this.getActivity()).removeFriend(friend.getUser_id());
                        if (!TextUtils.isEmpty(friend.getRename())) {
                            ChatManager.getInstance(CustomListFragment.this.getActivity()).removeRemark(friend.getUser_id());
                        }
                        ChatManager.getInstance(CustomListFragment.this.getActivity()).showFragment(DefaultFragment.class.getName(), null);
                        if (isIm) {
                            CustomListFragment.this.setTitle(R.string.contacts);
                        }
                    }
                }.show(mContext,
                        mContext.getString(R.string.dialog_title_default),
                        mContext.getString(R.string.make_sure_del_friend, name), false);
                return true;
            }
            return false;
        }

        /**
         * Opens UserDetailFragment for the clicked user, except for the friend_verification and
         * 666666 ids, which are ignored.
         */
        @Override
        public void onUserClick(String name, String touser, boolean isFriend) {
            if (touser.equalsIgnoreCase("friend_verification") || touser.equalsIgnoreCase("666666"))
                return;
            Bundle bundle = new Bundle();
            bundle.putString("target_id", touser);
            bundle.putString("target_name", name);
            bundle.putBoolean("isFriend", isFriend);
            ProMessageFragment.restoreState = false;
            ChatManager.getInstance(getActivity()).showFragment(UserDetailFragment.class.getName(), bundle);
        }
    }

    /**
     * One shared result list. filterContacts fills it, and search, cancel and emptied input clear
     * it. The same instance is handed to primaryAdapter.
     */
    public List<EcuInfo> searchResults = new ArrayList<>();

    /**
     * Filters the stored friends from FriendDao against the typed text into searchResults, and
     * hands them to the adapter as local data. Empty text clears the list.
     */
    public final void filterContacts(String arg0) {

        if (StringUtils.isEmpty(arg0)) {
            searchResults.clear();
        } else {
            searchResults.clear();
            List<FriendInfo> friendInfos = FriendDao.getInstance(getActivity()).getAllFriends();
            SearchHelper.filter(arg0,
                    searchResults,
                    friendInfos);
        }
        primaryAdapter.setLocalData(searchResults);
    }

    /**
     * Empty input only shows a toast. Otherwise it clears old results, saves the keyword as search
     * history, shows the spinner and resets expectedUserId before choosing the request. The
     * keyboard is hidden afterwards.
     */
    public final void search() {
        if (StringUtils.isEmpty(searchInput.getText().toString())) {
            ToastUtils.showToast(getActivity(), R.string.please_input_search_info,
                    Gravity.CENTER);
        } else {
            searchResults.clear();
            primaryAdapter.setData(searchResults, currentUserId);
            searchKeyword = searchInput.getText().toString();
            PreferenceStore.getInstance(mContext).putString("searchKey", searchKeyword);
            searchProgress.setVisibility(View.VISIBLE);
            expectedUserId = "";
            int requestId = 40022;
            // a 12-digit numeric input is looked up as a device serial number first
            if (TextUtils.isDigitsOnly(searchKeyword) && searchKeyword.length() == 12) {
                exactSerialNo = searchKeyword;
                requestId = 40033;
            } else {
                exactSerialNo = "";
            }
            request(requestId);

            InputMethodManager inputManager =
                    (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    searchButton.getWindowToken(),
                    0);
        }
    }

    /**
     * Makes the input focusable and focuses it if needed, then toggles the keyboard from the
     * input's window. inputMethodManager is fetched again if it is still null.
     */
    public void focusSearchInput() {
        if (!searchInput.hasFocus()) {
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.requestFocus();
        }
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Looks up the search button in the activity's layout rather than the fragment's, so it needs
     * the activity's views to exist, as they do in onActivityCreated. When the isTop_search
     * resource is true the button is hidden, but it still gets this fragment as its click
     * listener.
     */
    public final void initTopSearch() {
        boolean top_title_left_btn_isvisable = mContext.getResources().getBoolean(R.bool.isTop_search);
        friendSearchButton = getActivity().findViewById(R.id.btn_friend_search);
        Log.i("tag", "bnt:" + friendSearchButton);
        friendSearchButton.setVisibility(top_title_left_btn_isvisable ? View.GONE : View.VISIBLE);
        friendSearchButton.setOnClickListener(this);
    }

    /**
     * Ends the pull-refresh animation 300 ms later. The extra thread only posts a runnable to
     * messageHandler, so the runnable itself runs on the handler's thread.
     */
    public final void refreshListDelayed() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        friendList.onRefreshComplete();
                    }
                }, 300);
            }
        }).start();
    }

    /**
     * For bus event 2457, 200 ms later in landscape, the list selection is cleared when the
     * right-hand pane holds a fragment other than ProMessageFragment. An IllegalStateException,
     * such as getResources being called after the fragment is detached, is caught and printed.
     */
    @Override
    public void onEvent(Object t, int eventId, Object... param) {
        switch (eventId) {
            case 2457:
                if (contactAdapter == null || !isAdded()) return;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                Fragment f = getActivity().getFragmentManager().findFragmentById(R.id.layout_fragment_contanier_right);
                                if (f != null) {
                                    if (!(f instanceof ProMessageFragment)) {
                                        contactAdapter.setSelectedPosition(-1);
                                        contactAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                }, 200);
                break;

            default:
                break;
        }
    }
}
