// Stand-in for Firebase Authentication's FirebaseUser: the user signed in with the stand-in
// FirebaseAuth, known by the email it signed in with.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
