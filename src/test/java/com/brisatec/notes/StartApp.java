/*
 * Runs the app under Robolectric and replays a script of steps read from the system property
 * steps, printing a text picture of the screen at the start and after each step. start prepares
 * the host: it turns off leak reports, starts the Drive server on a free port and saves that port
 * in the preference driveUrl, and grants three permissions. It then hands each step to an
 * AppDriver, or fires speech, clipboard, picker and account results straight at the top activity.
 * print walks the top window and any showing dialog through describe, then adds the toast and the
 * intents collected in app.external.
 */
package com.brisatec.notes;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import standin.DriveServer;

/**
 * Starts the app in its host here, Robolectric, as a device's launcher would, and drives it with
 * the steps given in -Dsteps (separated by ";"), printing the screen after each step. Not part of
 * the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The app leaves cursors open; their leak reports would bury the screens printed here
        CloseGuard.setEnabled(false);
        // The Google backup screen talks to the Drive stand-in on this machine
        DriveServer drive = DriveServer.start(0);
        // Written before AppDriver.start, so the port that start(0) picked when it bound is
        // already stored when the app is launched.
        RuntimeEnvironment.getApplication().getSharedPreferences("brisatec_notes", 0).edit()
                .putString("driveUrl", "http://127.0.0.1:" + drive.port()).commit();
        // As a person who allowed what the app asks for (the denial has its test)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDriver app = AppDriver.start();
        print(app, "start");
        // Each step is a verb and its argument, split at the first space: "tap save; type title
        // Shop" gives tap with "save", then type with "title Shop". With the property absent, the
        // split gives one empty step, which the "" case skips without idling or printing.
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] word = step.trim().split(" ", 2);
            String arg = word.length > 1 ? word[1] : "";
            switch (word[0]) {
                case "": continue;
                case "tap": app.tap(arg); break;
                // The argument's first word goes first and the rest second, with a written \n
                // turned into a newline: "type body a\nb" passes "body" and "a", newline, "b".
                // With no space in the argument, the empty string is passed.
                case "type": app.type(arg.split(" ", 2)[0], arg.contains(" ") ? arg.split(" ", 2)[1].replace("\\n", "\n") : ""); break;
                case "back": app.back(); break;
                case "item": app.item(Integer.parseInt(arg)); break;
                case "long": app.longPress(Integer.parseInt(arg)); break;
                case "swipe": app.swipe(Integer.parseInt(arg)); break;
                // drag needs two numbers, as in "drag 0 3". A missing second number throws
                // ArrayIndexOutOfBoundsException, and a word that is not a number throws
                // NumberFormatException, ending the run.
                case "drag": app.drag(Integer.parseInt(arg.split(" ")[0]), Integer.parseInt(arg.split(" ")[1])); break;
                case "hold": {
                    // The recognizer, once listening, says it is ready
                    app.touchView(arg, true);
                    shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnReadyForSpeech(new Bundle());
                    break;
                }
                case "release": app.touchView(arg, false); break;
                case "say": {
                    Bundle results = new Bundle();
                    // The spoken text becomes the only recognition result, as a one-element list.
                    results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(arg)));
                    shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
                    app.follow();
                    break;
                }
                case "clip": {
                    ClipboardManager clipboard = (ClipboardManager) app.top().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("clip", arg));
                    break;
                }
                case "pick": {
                    // The document picker's answer: the file at that path in the shared storage
                    Intent data = new Intent().setData(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), arg)));
                    // The result goes straight to the activity on top, so that activity must be
                    // the one waiting for the pick.
                    shadowOf(app.top()).callOnActivityResult(102, Activity.RESULT_OK, data);
                    app.follow();
                    break;
                }
                case "account": {
                    // The account chooser's answer, with the account and its token in the host.
                    Account account = new Account(arg, "com.google");
                    // The account is added to the host's account manager and given "token" for the
                    // drive.file scope. A later token request for that account and scope can then
                    // succeed, and DriveServer accepts any non-empty bearer token.
                    shadowOf(AccountManager.get(app.top())).addAccount(account);
                    AccountManager.get(app.top()).setAuthToken(account, "oauth2:https://www.googleapis.com/auth/drive.file", "token");
                    Intent data = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, arg).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
                    shadowOf(app.top()).callOnActivityResult(BackupGoogleActivityRestAPI.REQUEST_ACCOUNT, Activity.RESULT_OK, data);
                    app.follow();
                    break;
                }
                default: throw new IllegalArgumentException("unknown step: " + step);
            }
            // Time for background work, such as the Google backup's
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                app.idle();
            }
            print(app, step.trim());
        }
    }

    static void print(AppDriver app, String step) {
        // Each screen starts with "> step" and the simple class name of the top activity in
        // brackets.
        StringBuilder screen = new StringBuilder("\n> " + step + "\n[" + app.top().getClass().getSimpleName() + "]\n");
        describe(app.top().getWindow().getDecorView(), screen, "");
        // The latest dialog is checked with isShowing, so a dialog that was already closed is not
        // printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("[dialog]\n");
            describe(dialog.getWindow().getDecorView(), screen, "");
        }
        screen.append("toast: ").append(app.toast()).append("\n");
        for (Intent intent : app.external) {
            screen.append("left the app: ").append(intent).append("\n");
        }
        // The list is emptied so the next screen reports only intents sent since this one.
        app.external.clear();
        System.out.println(screen);
    }

    static void describe(View view, StringBuilder screen, String indent) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // A view without an id prints an empty name, so its line starts with ": ".
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            // EditText contents are bracketed to set them apart from labels. An empty EditText
            // still prints "[]" (length 2), while an empty TextView prints nothing.
            CharSequence text = view instanceof EditText ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText();
            if (text.length() > 0) {
                // Newlines are shown as \n, so each view takes exactly one output line.
                screen.append(indent).append(id).append(": ").append(text.toString().replace("\n", "\\n")).append("\n");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The children of a RecyclerView are indented two more spaces, so list rows stand
                // apart. Other groups pass their indent on unchanged.
                describe(((ViewGroup) view).getChildAt(i), screen, view instanceof androidx.recyclerview.widget.RecyclerView ? indent + "  " : indent);
            }
        }
    }
}
