// Stand-in for Firebase Authentication's AuthResult: the result of a sign-in with the stand-in
// FirebaseAuth.
package com.google.firebase.auth;

public interface AuthResult {
}
