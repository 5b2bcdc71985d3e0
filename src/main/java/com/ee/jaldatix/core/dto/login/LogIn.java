/*
 * Sends one request through CommonAsyncTask and turns the JSON reply into a LoginDto with Gson.
 * The listener receives that object, or null when parsing fails. parseLoginData is public so a
 * reply already in hand can be parsed the same way.
 */
package com.ee.jaldatix.core.dto.login;

import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;

public class LogIn {

  public static void register(String url, final OnRegisterInListener listener) {
    final CommonAsyncTask task = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
      public void onTaskComplete(String result) {
        LoginDto login = null;
        try {
          login = parseLoginData(result);
        } catch (JSONException e) {
          e.printStackTrace();
        }
        listener.onRegister(login);
      }
    });
    task.execute();
  }

  public static interface OnRegisterInListener {
    void onRegister(LoginDto login);
  }

  /**
   * Gson syntax errors are caught here and become null, so callers never see the declared
   * JSONException from this body.
   */
  public static LoginDto parseLoginData(String string) throws JSONException {
    com.ee.jaldatix.core.dto.payment.LoginDto dto = null;
    Gson gson = new Gson();
    try {
      dto = gson.fromJson(string, com.ee.jaldatix.core.dto.payment.LoginDto.class);
      return dto;
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
      return null;
    }
  }
}
