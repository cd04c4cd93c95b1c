/*
 * Reads the device contacts off the main thread through the RxAsyncTask base and reports them to a
 * Callback on the main thread. A null or empty contact list and an error in the background step
 * both end in onLoadFailed, so a caller gets one of the two callbacks per run.
 */
package com.norvarel.qukan.media;

import android.content.Context;

import com.norvarel.qukan.model.ContactModel;
import com.norvarel.qukan.utils.AndroidUtils;

import java.util.List;

/**
 * <p>
 * 用于联系人加载，加载完毕通过回调返回
 * </p>
 */
public class ContactLoadTask extends RxAsyncTask<Void, Void, List<ContactModel>> {
    private Callback callback;
    private Context context;

    public ContactLoadTask(Context context, Callback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected List<ContactModel> doInBackground(Void... voids) {
        List<ContactModel> contacts = AndroidUtils.getContacts(context);
        // An empty list is turned into null so that it takes the same failure path as a failed
        // lookup.
        return contacts == null || contacts.isEmpty() ? null : contacts;
    }

    @Override
    protected void onPostExecute(List<ContactModel> contacts) {
        if (contacts == null) {
            if (callback != null)
                callback.onLoadFailed();
        } else {
            if (callback != null) callback.onContactsLoaded(contacts);
            super.onPostExecute(contacts);
        }
    }

    /**
     * Reached when the background step throws; with no callback set the failure goes unreported.
     */
    @Override
    public void onFailure() {
        if (callback != null)
            callback.onLoadFailed();
    }

    public interface Callback {
        void onContactsLoaded(List<ContactModel> contacts);

        void onLoadFailed();
    }
}
