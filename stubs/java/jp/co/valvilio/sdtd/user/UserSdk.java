package jp.co.valvilio.sdtd.user;

/**
 * Stand-in for the user SDK (an outside sign-in service): holds, in memory, the session that
 * AuthClient opens and closes.
 */
public enum UserSdk {
    INSTANCE;

    public static final class Account {
        private final String userId;

        public Account(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    private Account account;

    public boolean isLoggedIn() {
        return account != null;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }
}
