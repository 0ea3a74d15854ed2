package com.dralania.student.util;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;

import com.dralania.student.R;

import java.util.ArrayList;

/**
 * Writes the customer service number (R.string.serviceTel) into the phone's contacts, named after
 * the app, and remembers that it was written so the web page does not offer it again.
 */
public class ServicePhoneUtils {

    public static void writeServicePhoneContacts(Context context) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, context.getString(R.string.app_name))
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, context.getString(R.string.serviceTel))
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .build());
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        AppCacheHolder.getAppCacheHolder(context).saveServicePhoneFlag();
    }
}
