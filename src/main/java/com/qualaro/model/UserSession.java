/*
 * Keeps the current customer in one static field shared by the whole process. Callers must check
 * getCurrentUser for null, and nothing here keeps the user across a restart.
 */
package com.qualaro.model;

/**
 * The signed-in customer; null while nobody is signed in.
 */
public class UserSession {

    public static class User {
        public String name;
        public String email;
        public Address defaultAddress;
    }

    private static User currentUser = null;

    public static User getCurrentUser() {
        return currentUser;
    }

    /** Signs a customer in (pass null to sign out). */
    public static void setCurrentUser(User user) {
        currentUser = user;
    }
}
