/*
 * Lets the user sign in to Firebase Auth through a Google or a Facebook account. Each button
 * starts its provider's own sign-in flow. The Google result comes back through onActivityResult,
 * and the Facebook result through the callback registered on mCallbackManager. Each path turns the
 * provider's token into a Firebase credential and calls signInWithCredential, and only a
 * successful sign-in reaches openMain(). Failures show a toast and leave the screen open, so the
 * user can try again.
 */
package gujarati.calendar.panchang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import gujarati.calendar.panchang.R;
import gujarati.calendar.panchang.classes.utility;

import java.util.Arrays;

/**
 * Sign-in with Google or Facebook, then Firebase Auth with that credential. On success the
 * calendar starts again as a new task so it reads the signed-in user.
 */
public class Login_main extends AppCompatActivity {

    /**
     * Request code that tells the Google sign-in result apart in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    private FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    private CallbackManager mCallbackManager;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.ColorPrimaryDark));
        }

        // Font from the app's assets, used only for the Gujarati title.
        Typeface font1 = Typeface.createFromAsset(getAssets(), "BGOT.TTF");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.currentMonthdes)).setVisibility(View.GONE);
        TextView mTitleTextView = (TextView) findViewById(R.id.currentMonth);
        mTitleTextView.setText("લૉગ ઇન");
        mTitleTextView.setTextSize(22);
        mTitleTextView.setTypeface(font1, Typeface.BOLD);

        mAuth = FirebaseAuth.getInstance();

        // Google
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // The options ask for an ID token for the web client id, which firebaseAuthWithGoogle
        // needs to build its credential, and for the email.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        findViewById(R.id.btn_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result arrives in onActivityResult with RC_SIGN_IN.
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });

        // Facebook
        mCallbackManager = CallbackManager.Factory.create();
        // Facebook reports the outcome here only after mCallbackManager receives the activity
        // result. A cancelled login does nothing.
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(Login_main.this, "Facebook sign in failed", Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Facebook login asking for email and public profile; the result goes to
                // the callback above.
                LoginManager.getInstance().logInWithReadPermissions(Login_main.this, Arrays.asList("email", "public_profile"));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded first, since the Facebook SDK checks its own request code.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException when Google sign-in failed or was cancelled, which lands in
                // the toast below.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                Toast.makeText(Login_main.this, "Google sign in failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        // Only the ID token is used; the access token argument is null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            openMain();
                        } else {
                            Toast.makeText(Login_main.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void handleFacebookAccessToken(AccessToken token) {
        // The Facebook access token string becomes the Firebase credential.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Facebook loads the Profile after the token; until then the name is
                            // the one Firebase has for the account.
                            utility.setLastSync("fb_name", Profile.getCurrentProfile() != null
                                    ? Profile.getCurrentProfile().getName()
                                    : mAuth.getCurrentUser().getDisplayName(), getApplicationContext());
                            openMain();
                        } else {
                            Toast.makeText(Login_main.this, "Authentication failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void openMain() {
        Intent intent = new Intent(Login_main.this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity of the old task, so Back from the calendar
        // does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow only closes this screen; nothing is signed in.
        finish();
        return true;
    }
}
