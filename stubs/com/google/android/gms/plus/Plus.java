// Stand-in for Google+ sign-in (a sign-in service no machine here has): no account is signed in
// unless a test calls Plus.setTestAccount(accountName, person); then a GoogleApiClient connects and
// PeopleApi/AccountApi give that person and account name.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private static String accountName;
    private static Person person;

    private Plus() {
    }

    /** For tests: signs this account in (null signs out). */
    public static void setTestAccount(String accountName, Person person) {
        Plus.accountName = accountName;
        Plus.person = person;
    }

    public static final class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            // The client is not looked at here, whereas Play services needs it connected before
            // giving the person.
            return person;
        }
    }

    public static final class Account {
        public String getAccountName(GoogleApiClient client) {
            return accountName;
        }
    }
}
