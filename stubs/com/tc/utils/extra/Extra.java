// Stand-in for the com.tc utility library, which no registry serves: only the members this app calls.
package com.tc.utils.extra;

/**
 * Intent extra keys, argument keys and the account preference file with its keys. Each value is
 * distinct.
 */
public class Extra {

    public static final String USER_ID = "user_id";
    public static final String USER_TYPE = "user_type";
    public static final String ORDER_ID = "order_id";
    public static final String TASK_ID = "task_id";
    public static final String EXTRA_TASK_ID = "extra_task_id";
    public static final String WORKER_ID = "worker_id";
    public static final String WORKER_BEAN = "worker_bean";
    public static final String VERIFY_BEAN = "verify_bean";
    public static final String PARENT_TYPE = "parent_type";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    public static final String EXTRA_DATA = "extra_data";
    public static final String EXTRA_UPLOAD_TAG = "extra_upload_tag";
    public static final String EXTRA_SPECIALTY_LIST = "extra_specialty_list";
    public static final String EXTRA_SPECIALTY_CALLBACK_LIST = "extra_specialty_callback_list";

    // The account's SharedPreferences file and its keys.
    public static final String EXTRA_ACCOUNT_XML = "account";
    public static final String EXTRA_ACCOUNT_XML_user_id = "account_user_id";
    public static final String EXTRA_ACCOUNT_XML_identity = "account_identity";
    public static final String EXTRA_ACCOUNT_XML_status = "account_status";
    public static final String EXTRA_ACCOUNT_XML_token = "account_token";
}
