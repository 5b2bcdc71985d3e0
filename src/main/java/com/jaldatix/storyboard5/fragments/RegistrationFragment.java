/*
 * Shows a registration form and sends its values to a remote register call. onCreateView inflates
 * the layout and binds the inputs; onActivityCreated then attaches the button handler, which
 * checks email and passwords in turn and shows an alert for the first check that fails. On a
 * success reply the handler sets a static flag on SubscribeFragment and pops the back stack.
 * onResume makes the root view take key events so that releasing the back key also pops the stack.
 */
package com.jaldatix.storyboard5.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.login.LogIn;
import com.ee.jaldatix.core.dto.login.RegisterDTO;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboard5.R;

public class RegistrationFragment extends Fragment {

	/**
	 * Static, so the value is shared by every instance; it is set to true here and never reset in
	 * this class.
	 */
	public static boolean isRegisterVisible;
	
	EditText emailET, wachtwoordET, wachtwoordHerhalenET, aanhefET, voornaamET,
	achternaamET, postcodeET, huisnummerET, geboortedatumET,
	telefoonET, klantnummerET;
	
	/**
	 * The last submitted email and passwords are kept in static fields, already trimmed, so they
	 * outlive the fragment instance.
	 */
	public static String emailId;
	public static String rePassword;
	public static String password;
	
	Button registerBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_registration, container,
				false);

		initView(view);
		// Set only once the view exists, so a caller reading it knows the form was inflated at
		// least once.
		isRegisterVisible = true;
		return view;
	}

	private void initView(View view) {

		emailET = (EditText) view
				.findViewById(R.id.reg_email_id);
		wachtwoordET = (EditText) view
				.findViewById(R.id.reg_wachtwoord);
		wachtwoordHerhalenET = (EditText) view
				.findViewById(R.id.reg_wachtwoord_herhalen);
		aanhefET = (EditText) view
				.findViewById(R.id.reg_aanhef);
		voornaamET = (EditText) view
				.findViewById(R.id.reg_voornaam);
		achternaamET = (EditText) view
				.findViewById(R.id.reg_achternaam);
		postcodeET = (EditText) view
				.findViewById(R.id.reg_postcode);
		huisnummerET = (EditText) view
				.findViewById(R.id.reg_huisnummer);
		geboortedatumET = (EditText) view
				.findViewById(R.id.reg_geboortedatum);
		telefoonET = (EditText) view
				.findViewById(R.id.reg_telefoon);
		klantnummerET = (EditText) view
				.findViewById(R.id.reg_klantnummer);
		
		// Must run from onCreateView, because onActivityCreated later sets the listener on this
		// button and would fail on a null field.
		registerBtn = (Button) view.findViewById(R.id.registreren_btn);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		registerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only these three values are trimmed, so "  abc " and "abc" count as the same
				// password; the other fields are sent exactly as typed.
				emailId = emailET.getText().toString().trim();
				password = wachtwoordET.getText().toString().trim();
				rePassword = wachtwoordHerhalenET.getText().toString().trim();
				
				// equalsIgnoreCase("") only tests for an empty string, since case cannot matter
				// for it.
				if(!emailId.equalsIgnoreCase("") && validEmail(emailId)){
					
					if(!password.equalsIgnoreCase("") && !rePassword.equalsIgnoreCase("")){
					
						// Case-sensitive, unlike the empty checks, so "Abc" and "abc" lead to the
						// mismatched-password alert.
						if(password.equals(rePassword)){
							
							RegisterDTO registerDto = new RegisterDTO();
							
							registerDto.storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
							registerDto.email = emailId;
							registerDto.password = password;
							registerDto.salutation = aanhefET.getText().toString();
							registerDto.firstname = voornaamET.getText().toString();
							registerDto.lastname = achternaamET.getText().toString();
							
							registerDto.postcode = postcodeET.getText().toString();
							registerDto.housenumber = huisnummerET.getText().toString();
							registerDto.birthdate = geboortedatumET.getText().toString();
							registerDto.telephone = telefoonET.getText().toString();
							
							// Sent empty; klantnummerET is read into no field of the request.
							registerDto.extra = "";
							
							LogIn.register(CoreApiConstants.getRegisterURL(registerDto),
									new LogIn.OnRegisterInListener() {
										
										@Override
										public void onRegister(LoginDto dto) {
											// The reply can arrive after the user has left;
											// getString and getFragmentManager need an attached
											// fragment.
											if (!isAdded()) return;
											
											// Only an output of "1" (in any case) counts as
											// success; a null reply or any other value shows the
											// generic registration alert.
											if (dto != null && dto.output.equalsIgnoreCase("1")) {
												
												SubscribeFragment.isRegistered = true;
												getFragmentManager().popBackStack();
												} else {
					
													CommonUtility.showAlert(
															RegistrationFragment.this.getActivity(),
															RegistrationFragment.this
																	.getString(R.string.invalid_registration_title),
															RegistrationFragment.this
																	.getString(R.string.invalid_registration_description));
												}
											
										}
									});
							
							
						} else {
							
							CommonUtility
							.showAlert(
									RegistrationFragment.this.getActivity(),
									RegistrationFragment.this
											.getString(R.string.invalid_password_title),
									RegistrationFragment.this
											.getString(R.string.invalid_password_description));
							
						}
						
					} else {
						
						// Reuses the registration alert rather than a password one when either
						// password field is empty.
						CommonUtility
						.showAlert(
								RegistrationFragment.this.getActivity(),
								RegistrationFragment.this
										.getString(R.string.invalid_registration_title),
								RegistrationFragment.this
										.getString(R.string.invalid_registration_description));
						
					}
					
				} else {
					
					CommonUtility
					.showAlert(
							RegistrationFragment.this.getActivity(),
							RegistrationFragment.this
									.getString(R.string.invalid_email_title),
							RegistrationFragment.this
									.getString(R.string.invalid_email_description));
					
				}
				
			}
		});
	}
	
	protected boolean validEmail(String email) {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The root view must be focusable and focused to receive key events at all.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Acting only on release pops the stack once per press instead of on both the down
				// and up events.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {

					getFragmentManager().popBackStack();
					return true;
				}
				return false;
			}
		});
	}

}
