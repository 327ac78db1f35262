/*
 * Registration form that collects account fields and a location, then hands them to
 * RegisterPresenter. The location arrives through the RegisterView setLocation callback and is
 * kept in fields until the register button sends everything. Clicking the city field opens
 * ChooseLocationFragment. A failure report leaves the form open with an error snackbar, while
 * success shows a message and closes the screen. Both outcomes dismiss the loading dialog shown on
 * submit.
 */
package com.velnorio.mydomo.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.snackbar.Snackbar;
import com.velnorio.mydomo.R;
import com.velnorio.mydomo.fragment.ChooseLocationFragment;
import com.velnorio.mydomo.widget.LoadingDialog;

import app.util.ErrorMessages;

import app.gateway.RegisterPresenter;

import app.view.RegisterView;

public class RegisterActivity extends MyAppCompatActivity implements RegisterView {

    private EditText usernameInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private EditText emailInput;
    private EditText phoneInput;
    private EditText cityInput;
    private Button registerButton;

    private LoadingDialog loadingDialog;
    /**
     * Built at field initialisation with this activity as its view, before onCreate has bound any
     * views.
     */
    private RegisterPresenter presenter = new RegisterPresenter(this);

    private LinearLayout mainLayout;

    /**
     * Location parts stay empty strings until setLocation runs. If no location was chosen, they
     * are sent empty.
     */
    private String country = "";
    private String countryCode = "";
    private String province = "";
    private String city = "";
    private String owmId = "";
    private String zip = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
        setListeners();
        initToolbar();
        // Created after the listeners are set, but the dialog is only used once the register
        // button is clicked.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.register_registering));
    }
    private void initViews() {
        usernameInput = (EditText) findViewById(R.id.editTextUsername);
        passwordInput = (EditText) findViewById(R.id.editTextPassword);
        passwordConfirmInput = (EditText) findViewById(R.id.editTextPasswordConfirm);
        emailInput = (EditText) findViewById(R.id.editTextEmail);
        phoneInput = (EditText) findViewById(R.id.editTextPhone);
        cityInput = (EditText) findViewById(R.id.editTextCity);
        registerButton = (Button) findViewById(R.id.buttonRegister);
        mainLayout = (LinearLayout) findViewById(R.id.llMain);
    }
    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Both this navigation click and the home item in onOptionsItemSelected simply finish the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.show();
                // Text fields are trimmed before sending. The app_language string is passed along
                // with the stored location parts.
                presenter.register(usernameInput.getText().toString().trim(),
                        passwordInput.getText().toString().trim(),
                        passwordConfirmInput.getText().toString().trim(),
                        emailInput.getText().toString().trim(),
                        phoneInput.getText().toString().trim(),
                        country, countryCode, province, city, owmId, zip,
                        getString(R.string.app_language));
            }
        });

        cityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseLocationFragment chooseLocationFragment = new ChooseLocationFragment();
                chooseLocationFragment.show(getFragmentManager(), "chooseLocationFragment");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();   // 关闭Home/Up界面
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Setters
     */
    @Override
    public void setLocation(String country, String countryCode, String province, String city,
                            String owmId, String zip) {
        // countryCode, owmId and zip are stored for register() but not shown in the city field.
        this.country = country;
        this.countryCode = countryCode;
        this.province = province;
        this.city = city;
        this.owmId = owmId;
        // Example: country "A", province "B" and city "C" show as "ABC" for zh and as "C B A" for
        // other languages.
        this.zip = zip;
        // The address order follows the language: country, province, city in Chinese; city,
        // province, country otherwise.
        if (getResources().getString(R.string.app_language).equals("zh"))
            cityInput.setText(country + province + city);
        else
            cityInput.setText(city + " " + province + " " + country);
    }

    /**
     * Result Handlers
     */

    @Override
    public void onRegisterFailed(int resultCodeInt, boolean appError) {
        // Only the dialog is dismissed, so the form stays open with the entered values for another
        // attempt.
        loadingDialog.dismiss();
        // 提示
        Snackbar.make(mainLayout,
                ErrorMessages.getMessage(RegisterActivity.this, resultCodeInt, appError), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onRegisterSuccess() {
        loadingDialog.dismiss();
        // 提示成功
        Snackbar.make(mainLayout, R.string.register_successfully, Snackbar.LENGTH_SHORT).show();
        // Closes the form after a successful registration, right after queuing the success
        // snackbar.
        finish();   // 关闭RegisterActivity
    }
}
