/*
 * Keeps the remembered login accounts and the current user in process memory. The account list is
 * loaded from AccountDatabase on first use and written back after each change. It is kept with the
 * newest login first and holds at most three entries after an insertion. currentUser is static, so
 * checkLoggedIn can read it without an instance, while the list belongs to the lazily created
 * singleton. saveAccount and removeAccount expect getAccounts or updateLoginTimeByToken to have
 * filled the list already.
 */
package com.belvaza.sdk.tools;

import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.database.AccountDatabase;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.UserInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountManager {
    /**
     * Created lazily in getInstance with no locking.
     */
    private static AccountManager instance;
    /**
     * Null means no user is logged in; setCurrentUser and clearCurrentUser are the only writers.
     */
    private static UserInfo currentUser = null;
    private List<AccountInfo> accounts;

    private AccountManager() {
    }

    public static void checkLoggedIn(BelvaZaCallBack callback) {
        // Copied to a local so the null check and the callback see the same value.
        UserInfo user = currentUser;
        if (user != null) {
            callback.onSuccess(user);
        } else {
            callback.onFailure(ResultCodes.CODE_UNKNOWN, "Not logged in");
        }
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    private void sortAccounts() {
        if (accounts != null && accounts.size() > 1) {
            Collections.sort(accounts, new Comparator<AccountInfo>() {
                @Override
                public int compare(AccountInfo account1, AccountInfo account2) {
                    // Puts newer logins first: times 200 and 100 place the 200 account at index 0.
                    // Equal times compare as -1, never 0.
                    return account2.getLastLoginTime() > account1.getLastLoginTime() ? 1 : -1;
                }
            });
        }
    }

    public UserInfo getCurrentUser() {
        return currentUser;
    }

    public List<AccountInfo> getAccounts() {
        if (accounts == null) {
            // Loaded only once. Later calls return this same mutable list, so saveAccount and
            // removeAccount change what earlier callers hold.
            accounts = AccountDatabase.getInstance().loadAccounts();
            sortAccounts();
        }
        return accounts;
    }

    public void saveAccount(AccountInfo account) {
        for (AccountInfo item : accounts) {
            // Matches on area code plus phone. The stored password and token are then replaced,
            // not compared.
            if (item.getAreaCode() == account.getAreaCode() && item.getPhone().equals(account.getPhone())) {
                // An existing entry is refreshed in place and re-sorted, which moves it to the
                // front.
                item.setLastLoginTime(System.currentTimeMillis());
                item.setTimeout(false);
                item.setPassword(account.getPassword());
                item.setToken(account.getToken());
                sortAccounts();
                AccountDatabase.getInstance().saveAccounts(accounts);
                return;
            }
        }

        // A new account is put at the front without sorting. If that makes four entries, the last
        // one (the oldest after the previous sort) is dropped before saving.
        accounts.add(0, account);
        if (accounts.size() > 3) {
            accounts.remove(accounts.size() - 1);
        }
        AccountDatabase.getInstance().saveAccounts(accounts);
    }

    public void setCurrentUser(UserInfo user) {
        AccountManager.currentUser = user;
    }

    public void clearCurrentUser() {
        currentUser = null;
    }

    /**
     * Refreshes only the first account whose stored token equals the given one. The list is sorted
     * and saved even when nothing matches.
     */
    public void updateLoginTimeByToken(String token) {
        if (accounts == null) {
            accounts = AccountDatabase.getInstance().loadAccounts();
        }

        for (AccountInfo accountInfo : accounts) {
            if (accountInfo.getToken().equals(token)) {
                LogUtil.logInfo("token登录，更新当前账号登录时间: " + accountInfo.getPhone());
                accountInfo.setLastLoginTime(System.currentTimeMillis());
                accountInfo.setTimeout(false);
                break;
            }
        }

        sortAccounts();
        AccountDatabase.getInstance().saveAccounts(accounts);
    }

    public void removeAccount(AccountInfo account) {
        for (AccountInfo item : accounts) {
            if (item.getAreaCode() == account.getAreaCode() && item.getPhone().equals(account.getPhone())) {
                // The break right after remove stops the for-each from going on over the list it
                // just changed.
                accounts.remove(item);
                break;
            }
        }

        // If the removed account's token is the one UserStorage holds, the stored token is
        // overwritten with empty values.
        if (account.getToken().equals(UserStorage.getToken())) {
            UserStorage.saveToken("", "");
        }

        // The database delete uses the passed account's key whether or not an in-memory entry
        // matched.
        AccountDatabase.getInstance().deleteAccount(account.getAreaCode(), account.getPhone());
    }
}
