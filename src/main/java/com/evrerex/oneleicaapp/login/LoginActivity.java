/*
 * Abstract MVP activity base that starts a login intent through a result launcher registered at
 * construction and hands the result to a ResultCallback. A missing target activity is logged
 * instead of crashing.
 */
package com.evrerex.oneleicaapp.login;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import contracts.StartForResultContract;

import logging.Logger;

import loginmvp.LoginPresenter;
import loginmvp.LoginView;

import mvp.MvpActivity;

import results.ResultCallback;

public abstract class LoginActivity<P extends LoginPresenter, V extends LoginView> extends MvpActivity implements LoginView {
   /**
    * Registered in a field initializer so it runs before the activity starts, which
    * registerForActivityResult requires.
    */
   public final ActivityResultLauncher loginLauncher =
         registerForActivityResult(
               new StartForResultContract(),
               new ResultCallback(26, this));

   @Override
   public final void startLoginFlow(Intent loginIntent) {
      try {
         loginLauncher.launch(loginIntent);
      } catch (ActivityNotFoundException e) {
         Logger.INSTANCE.error("Can't start LoginFlow", e);
      }
   }
}
