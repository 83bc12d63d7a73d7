// Stand-in for Firebase Realtime Database's FirebaseDatabase: the entry point to one in-memory
// tree shared by the whole process (no server, nothing saved, gone when the process ends).
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
