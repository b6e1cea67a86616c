/*
 * Home screen that shows a Report or Graph fragment in layoutReport, opens other screens from five
 * navigation tiles, and loads server data through Connector on creation and on refresh. getData
 * starts bank, leasing, team, salesman and stats requests together. Leasing, vehicle master and
 * sales run one after another, and only when sales completes are the two counters filled from the
 * local Database and report.setData called. The loading prompt is dismissed on that success or on
 * the failure of any request. The menu also offers account settings, contact, and a logout that
 * clears both the Firebase and the local m_auth sessions.
 */
package id.co.sollaro.salmon;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import id.co.sollaro.salmon.home.Graph;
import id.co.sollaro.salmon.home.Report;
import id.co.sollaro.salmon.lib.Connector;
import id.co.sollaro.salmon.lib.Database;
import id.co.sollaro.salmon.lib.PromptLoading;
import id.co.sollaro.salmon.model.m_akun;
import id.co.sollaro.salmon.model.m_auth;
import id.co.sollaro.salmon.team.Salesman;

public class Main extends AppCompatActivity {

    /**
     * Replaced in onCreate by the account from m_auth; the team tile reads its level.
     */
    m_akun akun = new m_akun();
    m_auth auth;
    Database db;
    Connector conn;

    /**
     * Kept as fields so tab switches reuse the same fragment objects and getData can call setData
     * on the Report created here.
     */
    Report report;
    Graph graph;

    PromptLoading loading;
    LinearLayout nav_sales, nav_diskon, nav_team, nav_stock, nav_rank;
    ActionBar actionBar;
    TextView btnReport, btnGraph, lblSales, lblDiscount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // Registers this activity in Launcher's weak reference so code elsewhere can reach it.
        Launcher.setCurrentActivity(this);

        db = new Database(this);
        auth = new m_auth(this);
        akun = auth.getAkun();
        conn = new Connector(this);

        report = new Report();
        graph = new Graph();

        // Report is the fragment shown first; the tab label colours change only on clicks.
        openReport(report);

        nav_sales = (LinearLayout) findViewById(R.id.nav_sales);
        nav_diskon = (LinearLayout) findViewById(R.id.nav_diskon);
        nav_team = (LinearLayout) findViewById(R.id.nav_team);
        nav_stock = (LinearLayout) findViewById(R.id.nav_stock);
        nav_rank = (LinearLayout) findViewById(R.id.nav_rank);

        nav_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Main.this, Sales.class);
                startActivity(i);
            }
        });
        nav_diskon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Main.this, Diskon.class);
                startActivity(i);
            }
        });
        nav_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A level string containing kacab opens Team; any other level opens Salesman.
                if (akun.akun_level.contains("kacab")) {
                    Intent i = new Intent(Main.this, Team.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(Main.this, Salesman.class);
                    startActivity(i);
                }
            }
        });
        nav_stock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Main.this, Stock.class);
                startActivity(i);
            }
        });
        nav_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Main.this, Rank.class);
                startActivity(i);
            }
        });

        btnReport = (TextView) findViewById(R.id.btnReport);
        btnGraph = (TextView) findViewById(R.id.btnGraph);

        lblSales = (TextView) findViewById(R.id.lblSales);
        lblDiscount = (TextView) findViewById(R.id.lblDiscount);

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected tab gets the primary colour and the other goes back to dark grey.
                btnReport.setTextColor(getResources().getColor(R.color.colorPrimary));
                btnGraph.setTextColor(Color.parseColor("#333333"));
                openReport(report);
            }
        });

        btnGraph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGraph.setTextColor(getResources().getColor(R.color.colorPrimary));
                btnReport.setTextColor(Color.parseColor("#333333"));
                openReport(graph);
            }
        });

        getData();
    }

    @Override
    public void onBackPressed() {
        // Finishes instead of popping the fragment back stack, so back leaves Main even after tab
        // switches.
        finish();
    }

    /**
     * Replaces the content of layoutReport and adds a back-stack entry; a null fragment is
     * ignored.
     */
    private void openReport(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fragment != null) {
            ft.replace(R.id.layoutReport, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    private void getData() {
        // A new prompt on each call, so a refresh replaces the object this field refers to.
        loading = new PromptLoading(Main.this);
        loading.show();

        // Runs independently of the leasing chain; its success does nothing here, and only its
        // failure dismisses the prompt.
        conn.getBank(new Connector.OnCompletedListener() {
            @Override
            public void OnCompleted(Object response) {
            }

            @Override
            public void OnFailed(int code) {
                Log.e("BANK", "FAILED");
                loading.dismiss();
            }
        });

        // Leasing, then vehicle master, then sales: each request starts only after the previous
        // one completes, so a failure at any step stops the rest of the chain.
        conn.getLeasing(new Connector.OnCompletedListener() {
            @Override
            public void OnCompleted(Object response) {
                conn.getVehicleMaster(new Connector.OnCompletedListener() {
                    @Override
                    public void OnCompleted(Object response) {
                        conn.getSales(new Connector.OnCompletedListener() {
                            @Override
                            public void OnCompleted(Object response) {
                                Log.e("SALES", "OK");
                                // Opens the local database before reading the new-sales and
                                // new-discount counts into the two labels.
                                db.Open();
                                lblSales.setText(db.getNewSales());
                                lblDiscount.setText(db.getNewDiskon());

                                // Refreshes the report fragment only after the sales request has
                                // completed.
                                report.setData();

                                // The only success path that dismisses the prompt.
                                loading.dismiss();
                            }

                            @Override
                            public void OnFailed(int code) {
                                Log.e("SALES", "FAILED");
                                loading.dismiss();
                            }
                        });
                    }

                    @Override
                    public void OnFailed(int code) {
                        Log.e("VEHICLE", "FAILED");
                        loading.dismiss();
                    }
                });
            }

            @Override
            public void OnFailed(int code) {
                Log.e("LEASING", "FAILED");
                loading.dismiss();
            }
        });

        // Team, salesman and stats run alongside the chain; only their failures touch the prompt.
        conn.getTeam(new Connector.OnCompletedListener() {
            @Override
            public void OnCompleted(Object response) {
            }

            @Override
            public void OnFailed(int code) {
                Log.e("TEAM", "FAILED");
                loading.dismiss();
            }
        });

        conn.getSalesman(new Connector.OnCompletedListener() {
            @Override
            public void OnCompleted(Object response) {
            }

            @Override
            public void OnFailed(int code) {
                Log.e("SALESMAN", "FAILED");
                loading.dismiss();
            }
        });

        conn.getStats(new Connector.OnCompletedListener() {
            @Override
            public void OnCompleted(Object response) {
            }

            @Override
            public void OnFailed(int code) {
                Log.e("STATS", "FAILED");
                loading.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh reruns the whole load, including a new loading prompt.
        if (id == R.id.action_refresh) {
            getData();

            return true;
        } else if (id == R.id.action_akun) {
            Intent act_akun = new Intent(this, Pengaturan.class);
            startActivity(act_akun);

            return true;
        } else if (id == R.id.action_kontak) {
            Intent act_kontak = new Intent(this, Contact.class);
            startActivity(act_kontak);

            return true;
        } else if (id == R.id.action_logout) {
            // Asks for confirmation first; "Tidak" only closes the dialog.
            new AlertDialog.Builder(getWindow().getContext())
                    .setTitle("Logout")
                    .setMessage("Anda yakin ?")
                    .setCancelable(true)
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sets RESULT_OK, then clears the Firebase session and the local
                            // m_auth session before opening Login and finishing.
                            setResult(RESULT_OK, new Intent());
                            FirebaseAuth.getInstance().signOut();
                            auth.logout();
                            Intent i = new Intent(getWindow().getContext(), Login.class);
                            startActivity(i);
                            finish();
                        }
                    })
                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
