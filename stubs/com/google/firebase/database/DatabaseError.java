// Stand-in for Firebase Realtime Database's DatabaseError: never made, as the in-memory tree has
// no access rules and no network to fail.
package com.google.firebase.database;

public final class DatabaseError {
    private DatabaseError() {
    }
}
