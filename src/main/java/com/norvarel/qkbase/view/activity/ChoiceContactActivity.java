/*
 * Lets the user pick phone contacts who will get an SMS invitation carrying the message body
 * passed in through start. After the views are set up, doAfterInit asks for the contacts
 * permission if it is missing and runs a ContactLoadTask. The task's callback sorts the contacts,
 * builds the side-bar index letters and refills both allContacts and filteredContacts. The adapter
 * was given filteredContacts, and every edit of the search box rebuilds that list in place from
 * allContacts. Selection changes from the adapter and from the select-all toggle both end in
 * onSelectChanged, which keeps the send button and the select-all label in step.
 */
package com.norvarel.qkbase.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.norvarel.qukan.R;
import com.norvarel.qukan.adapter.ChoiceContactsAdapter;
import com.norvarel.qukan.model.ContactModel;
import com.norvarel.qukan.media.ContactLoadTask;
import com.norvarel.qukan.utils.ToastUtils;
import com.norvarel.qukan.utils.AndroidUtils;
import com.norvarel.qukan.widgets.WaveSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChoiceContactActivity extends BaseActivity implements ChoiceContactsAdapter.OnSelectChangedListener {

    /**
     * Request code that onRequestPermissionsResult matches to recognise the contacts permission
     * reply; any other code is passed to the superclass.
     */
    private static final int REQUEST_READ_CONTACTS = 0x1001;
    /**
     * Intent extra key written by start and read back by doBeforeInit.
     */
    private static final String EXTRA_MESSAGE_BODY = "field_message_body";

    @BindView(R.id.acc_text_check_all)
    TextView mAccTextCheckAll;
    @BindView(R.id.acc_img_check_all)
    ImageView mAccImgCheckAll;
    @BindView(R.id.acc_text_send)
    TextView mAccTextSend;
    @BindView(R.id.acc_recycler_view)
    RecyclerView mAccRecyclerView;
    @BindView(R.id.acc_edt_search)
    EditText mAccEdtSearch;
    @BindView(R.id.acc_text_search)
    TextView mAccTextSearch;
    @BindView(R.id.acc_lin_search)
    LinearLayout mAccLinSearch;
    @BindView(R.id.acc_side_bar)
    WaveSideBar mAccSideBar;

    private ChoiceContactsAdapter contactsAdapter;
    /**
     * allContacts holds the full sorted result of the last load, and filteredContacts holds the
     * subset shown by the adapter. Both are cleared and refilled, never reassigned, because the
     * adapter holds the filteredContacts instance.
     */
    private ArrayList<ContactModel> allContacts = new ArrayList<>();
    private ArrayList<ContactModel> filteredContacts = new ArrayList<>();

    private String messageBody;

    /**
     * Does nothing when the context is null or the body is null or empty, so launches through this
     * method always carry a non-empty body.
     */
    public static void start(Context context, String messageBody) {
        if (context == null || TextUtils.isEmpty(messageBody)) return;
        Intent intent = new Intent(context, ChoiceContactActivity.class);
        intent.putExtra(EXTRA_MESSAGE_BODY, messageBody);
        context.startActivity(intent);
    }

    @Override
    public int getPageId() {
        return 4023;
    }

    @Override
    public void doBeforeInit() {
        super.doBeforeInit();
        // Runs before the widgets are built; messageBody stays null if the intent has no extras.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                messageBody = bundle.getString(EXTRA_MESSAGE_BODY);
            }
        }
    }

    @Override
    public void initWidgets() {
        mAccRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives filteredContacts itself, so changing that list and then calling
        // notifyDataSetChanged is how the visible rows change.
        contactsAdapter = new ChoiceContactsAdapter(this, filteredContacts);
        mAccRecyclerView.setAdapter(contactsAdapter);

        mAccSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // Scrolls to the first contact in the current filtered list whose pinyin index
                // equals the tapped letter, and does nothing if none matches. filteredContacts
                // keeps the sorted order of allContacts, so the first match is the top of that
                // letter's group.
                for (int i = 0; i < filteredContacts.size(); i++) {
                    if (filteredContacts.get(i).getPinyinIndex().equals(index)) {
                        ((LinearLayoutManager) mAccRecyclerView.getLayoutManager()).scrollToPosition(i);
                        break;
                    }
                }
            }
        });

        // Send stays disabled until onSelectChanged counts at least one selection. The
        // clear-search button stays hidden until text is typed.
        mAccTextSend.setEnabled(false);
        mAccTextSearch.setVisibility(View.GONE);
    }

    @Override
    public void setListener() {
        super.setListener();

        contactsAdapter.setOnSelectChangedListener(this);
        mAccEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                synchronized (ChoiceContactActivity.class) {

                    filteredContacts.clear();
                    mAccTextSearch.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);

                    // Pinyin and name are compared upper-cased, so typing "zh" matches a pinyin of
                    // "ZHANG". Phone numbers are matched against the raw typed text s. An empty
                    // query is contained in every string, so clearing the box brings back the full
                    // list.
                    String query = s.toString().toUpperCase();

                    for (int i = 0; i < allContacts.size(); i++) {
                        ContactModel contactModel = allContacts.get(i);
                        String pinyin = contactModel.getPinyin().toUpperCase();
                        String name = contactModel.getName().toUpperCase();
                        if (pinyin.contains(query) || name.contains(query)) {
                            filteredContacts.add(contactModel);
                            // Skips the phone check so that a contact matched by name or pinyin is
                            // not added a second time.
                            continue;
                        }
                        List<String> phoneNumbers = contactModel.getPhoneNumbers();
                        for (int j = 0; j < phoneNumbers.size(); j++) {
                            if (phoneNumbers.get(j).contains(s)) {
                                filteredContacts.add(contactModel);
                                // Stops at the first matching number, so each contact is added at
                                // most once.
                                break;
                            }
                        }
                    }
                    contactsAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_contacts;
    }

    @Override
    public void doAfterInit() {
        super.doAfterInit();

        // Loading starts only after init, so contactsAdapter and the side bar already exist when
        // the load callback uses them.
        loadContacts();
    }

    private void loadContacts() {
        // When the permission is missing, checkContactsPermission has just requested it, and
        // onRequestPermissionsResult calls this method again once it is granted.
        if (checkContactsPermission()) {
            ContactLoadTask loadTask = new ContactLoadTask(this, new ContactLoadTask.Callback() {
                @Override
                public void onContactsLoaded(final List<ContactModel> contacts) {
                    // Sorts by ContactModel's natural order, and the index letters below follow
                    // that same order.
                    Collections.sort(contacts);

                    List<String> indexList = new ArrayList<>();
                    // Collects distinct pinyin indexes in the order they first appear; contacts
                    // indexed A, A, B, D give side-bar items A, B, D.
                    for (int i = 0; i < contacts.size(); i++) {
                        String index = contacts.get(i).getPinyinIndex();
                        if (!indexList.contains(index)) {
                            indexList.add(index);
                        }
                    }
                    String[] indexItems = new String[indexList.size()];
                    indexList.toArray(indexItems);
                    // Leaves the side bar unchanged when nothing was loaded or the view is no
                    // longer bound.
                    if (indexItems != null && indexItems.length != 0 && mAccSideBar != null) {
                        mAccSideBar.setIndexItems(indexItems);
                    }
                    allContacts.clear();
                    allContacts.addAll(contacts);

                    filteredContacts.clear();
                    filteredContacts.addAll(contacts);
                    contactsAdapter.notifyDataSetChanged();
                }

                @Override
                public void onLoadFailed() {
                    ToastUtils.showToast(getApplicationContext(), "读取通讯录失败", ToastUtils.ToastType.ERROR);
                    // After the error toast, hands the message body to AndroidUtils.openSmsEditor
                    // so it can still be used, then closes the picker.
                    AndroidUtils.openSmsEditor(ChoiceContactActivity.this, messageBody);
                    finish();
                }
            });
            loadTask.execute(new Void[0]);
        }
    }

    private boolean checkContactsPermission() {
        boolean result = true;
        // Below Android 6.0 the permission is granted at install time, so result stays true and
        // loading proceeds at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_READ_CONTACTS);
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_CONTACTS:
                // An empty grantResults, which Android reports when the request is interrupted,
                // counts as a denial and closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadContacts();
                } else {
                    ToastUtils.showToast(getApplicationContext(), "权限申请失败！", ToastUtils.ToastType.ERROR);
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @OnClick({R.id.acc_text_send, R.id.acc_img_check_all, R.id.acc_text_check_all, R.id.acc_text_search, R.id.acc_lin_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.acc_text_send:
                List<ContactModel> contacts = contactsAdapter.getSelectedContacts();
                StringBuilder destsBuilder = new StringBuilder();
                // Builds a semicolon-separated recipient string from each selected contact's first
                // phone number; two contacts with numbers 111 and 222 give "111;222" once the
                // trailing separator is removed.
                for (ContactModel c : contacts) {
                    destsBuilder.append(c.getPhoneNumbers().get(0));
                    destsBuilder.append(";");
                }
                if (destsBuilder.toString().endsWith(";")) {
                    destsBuilder.deleteCharAt(destsBuilder.toString().length() - 1);
                }
                AndroidUtils.sendSms(this, destsBuilder.toString(), messageBody);
                break;
            case R.id.acc_img_check_all:
            case R.id.acc_text_check_all:
                contactsAdapter.toggleSelectAll();
                // Reads the state after the toggle from the adapter instead of assuming which way
                // the toggle went.
                boolean selected = contactsAdapter.getSelectedContacts().size() != 0;
                mAccImgCheckAll.setSelected(selected);
                mAccTextCheckAll.setText(selected ? "取消选择" : "批量选择");
                // Passes null because this is a bulk change; onSelectChanged reads only the
                // adapter's selected count.
                onSelectChanged(null, false);
                break;
            case R.id.acc_lin_search:
                mAccEdtSearch.requestFocus();
                AndroidUtils.showKeyboard(mAccEdtSearch);
                break;
            case R.id.acc_text_search:
                mAccEdtSearch.setText("");
                mAccTextSearch.setVisibility(View.GONE);
                AndroidUtils.hideKeyboard(this, mAccEdtSearch);
                break;
        }
    }

    @Override
    public void onSelectChanged(ContactModel contactModel, boolean selected) {
        int selectedCount = contactsAdapter.getSelectedContacts().size();
        mAccTextSend.setEnabled(selectedCount > 0);
        // Appends "(n)" to the send label when n is above zero; with 3 selected the base label is
        // followed by "(3)", and with none only the base label shows.
        mAccTextSend.setText(String.format(Locale.getDefault(), "短信邀请%s", selectedCount > 0 ? String.format(Locale.getDefault(), "(%d)", selectedCount) : ""));

        // The all-selected threshold is capped at 50. With 120 contacts, 50 selections switch the
        // toggle to its cancel state; with 8 contacts all 8 are needed; with no contacts, 0 >= 0
        // holds.
        boolean allSelected = selectedCount >= Math.min(50, allContacts.size());
        mAccImgCheckAll.setSelected(allSelected);
        mAccTextCheckAll.setText(allSelected ? "取消选择" : "批量选择");
    }
}
