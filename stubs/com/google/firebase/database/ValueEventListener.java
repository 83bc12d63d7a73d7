// Stand-in for Firebase Realtime Database's ValueEventListener. Both calls come on the main looper.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /** Never called by the stand-in: the in-memory tree has no access rules. */
    void onCancelled(DatabaseError error);
}
