/*
 * Lets the user pick a printer and connect to it through the PrintService singleton from the
 * smartdevicesdk library. The scan button opens the service if needed, starts a scan and rebinds
 * the list, and tapping a row stops the scan and connects to that row's address. A background
 * thread checks the service state every 200 ms and posts updates to the UI: it rebuilds the list
 * while scanning, blocks further taps while connecting, and closes the screen with result code 2
 * once connected. Leaving through the exit button or the back key asks for confirmation and clears
 * Consultar.checkState before closing.
 */
package com.lormelia.pronto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.smartdevicesdk.printer.Device;
import com.smartdevicesdk.printer.PrintService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintSetting extends AppCompatActivity {
    /**
     * Static, and replaced both in onCreate and on each scan; getData reads it afresh every time
     * the list is rebuilt.
     */
    public static List<Device> deviceList = new ArrayList<Device>();
    public static ArrayAdapter<String> mNewDevicesArrayAdapter;
    private LinearLayout layoutscan;
    private ArrayAdapter<String> mPairedDevicesArrayAdapter = null;
    private ListView listdevice;
    /**
     * Volatile because the polling thread reads it while the UI thread clears it, either on
     * connect or in onDestroy; once it is false, the loop ends after its current sleep.
     */
    private volatile boolean tvFlag = true;
    private Button bt_scan, bt_salir;
    private TextView tv_status;
    private Thread tv_update;
    /**
     * Written only in posted runnables and read in click handlers, so it lives on the UI thread;
     * it stays true while the service reports state 2, which keeps a tap from starting a second
     * connect.
     */
    private boolean conectando = false;
    Context _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_setting);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Permits everything under the UI thread's policy, so any disk or network access made on
        // this thread draws no StrictMode penalty.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        listdevice = findViewById(R.id.listdevice);
        listdevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(!conectando) {
                    // Rows come from getData, so each item is a map whose "description" key holds
                    // the device address.
                    Map t = (Map)parent.getItemAtPosition(position);
                    String address = t.get( "description" ).toString();
                    // Stops the scan before connecting; the poller then sees state 2 and sets
                    // conectando.
                    PrintService.pl().stopScan();
                    PrintService.pl().connect(address);
                }
            }
        });

        _context = this;
        mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this,R.layout.device_name);
        // Binds whatever deviceList holds at this point; a few steps later it is replaced by a new
        // empty list, which the next rebuild shows.
        InitListView();

        layoutscan = findViewById(R.id.layoutscan);
        // Hidden until the first scan.
        layoutscan.setVisibility(View.GONE);
        bt_salir = findViewById(R.id.bt_salir);

        mNewDevicesArrayAdapter = new ArrayAdapter<String>(this,R.layout.device_name);

        deviceList = new ArrayList<Device>();

        bt_scan = findViewById(R.id.bt_scan);
        bt_scan.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PrintSetting.deviceList != null) {
                    PrintSetting.deviceList.clear();
                }
                // Opens the service with this activity's context on the first scan, or whenever it
                // is not open.
                if (PrintService.pl().IsOpen() == false) {
                    PrintService.pl().open(_context);
                }
                layoutscan.setVisibility(View.VISIBLE);
                mNewDevicesArrayAdapter.clear();
                PrintService.pl().scan();
                // Points deviceList at the service's list; the poller calls InitListView in states
                // 7 and 8, which reads deviceList again, so the rows follow whatever that list
                // holds then.
                deviceList = PrintService.pl().getDeviceList();
                InitListView();
            }
        });

        bt_salir.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                salirBusqueda();
            }
        });

        tv_status = findViewById(R.id.tv_status);

        // Polls the printer state and updates the status label until connected
        tv_update = new Thread() {
            @Override
            public void run() {
                // Each pass sleeps 200 ms and then queues one UI update, so the state is checked
                // about five times a second until tvFlag is cleared.
                while(tvFlag)
                {
                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // The state is read and the views are changed inside post, so all of it runs
                    // on the UI thread rather than on this worker.
                    tv_status.post(new Runnable() {
                        public void run()
                        {
                            // Skips the pass while pl() returns null; PrintTest calls PrinterInit
                            // when it meets that case.
                            if(PrintService.pl()!=null)
                            {
                                // 3: connected
                                if(PrintService.pl().getState()==3)
                                {
                                    tv_status.setText("Conectado");
                                    tv_status.setTextColor(Color.GREEN);
                                    Log.v("conectando", "Conectado");

                                    // Tells Consultar the printer is ready, stops the loop, and
                                    // hands the caller result code 2 with BACK_DATA_NAME set to 1
                                    // before closing.
                                    Consultar.checkState = true;
                                    tvFlag = false;
                                    Intent intent = new Intent();
                                    intent.putExtra("BACK_DATA_NAME", 1);
                                    setResult(2, intent);
                                    PrintService.pl().stopScan();
                                    finish();
                                }
                                // 2: connecting
                                else if(PrintService.pl().getState()==2)
                                {
                                    tv_status.setText("Conectando");
                                    tv_status.setTextColor(Color.BLUE);
                                    conectando = true;
                                    Log.v("conectando", "Conectando");

                                }
                                // 8: scan finished
                                else if(PrintService.pl().getState()==8)
                                {
                                    Log.v("conectando", "Busqueda Finalizada");
                                    // Rebuilds the rows on every pass while the state stays 8, so
                                    // the list keeps matching deviceList after the scan.
                                    InitListView();
                                }
                                // 7: scanning
                                else if(PrintService.pl().getState()==7)
                                {
                                    tv_status.setText("Buscando");
                                    tv_status.setTextColor(Color.BLACK);
                                    Log.v("conectando", "Buscando");
                                    // Clears conectando so that taps work again while scanning.
                                    conectando = false;
                                    InitListView();
                                }

                                else
                                {
                                    PrintService.pl().getState();
                                    tv_status.setText("Desconectado");
                                    tv_status.setTextColor(Color.RED);
                                    // Any state not handled above shows red and re-enables taps.
                                    conectando = false;
                                    Log.v("conectando", "Desconectado");
                                }
                            }
                        }
                    });
                }
            }
        };
        tv_update.start();
    }
    /**
     * Each call builds a new SimpleAdapter from getData and replaces the list's adapter, mapping
     * "title" to text1 and "description" to text2; the poller calls this every 200 ms in states 7
     * and 8, so every row is rebuilt each time.
     */
    private void InitListView() {
        SimpleAdapter adapter = new SimpleAdapter(this,getData("simple-list-item-2"), android.R.layout.simple_list_item_2,  new String[]{"title", "description"}, new int[]{android.R.id.text1, android.R.id.text2})
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View view = super.getView(position, convertView, parent);

                // Sets the device name in text1 to black on every row, whether the view is new or
                // recycled.
                TextView text = view.findViewById(android.R.id.text1);
                text.setTextColor(Color.BLACK);
                return view;
            }
        };
        listdevice.setAdapter(adapter);
    }

    /**
     * Same handling as the click listener set in onCreate: it is ignored while conectando is true,
     * and otherwise stops the scan and connects to the row's address.
     */
    public void onListItemClick(ListView l, View v, int position, long id) {
        if(!conectando) {
            Map t = (Map) l.getItemAtPosition(position);
            String address = t.get("description").toString();
            PrintService.pl().stopScan();
            PrintService.pl().connect(address);
        }
    }
    /**
     * Turns deviceList into one map per device, with the name under "title" and the address under
     * "description"; a null list gives an empty result.
     */
    private List<Map<String, String>> getData(String layoutname)
    {
        List<Map<String, String>> myData = new ArrayList<Map<String, String>>();
        Map<String, String> temp;

        if (deviceList != null)
        {
            for(int i=0;i<deviceList.size();i++)
            {
                temp = new HashMap<String, String>();
                temp.put("title", deviceList.get(i).deviceName);
                temp.put("description", deviceList.get(i).deviceAddress);
                myData.add(temp);
            }
        }
        return myData;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the polling thread, which would otherwise outlive this screen
        tvFlag = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Sends back through the same confirmation as the exit button instead of closing at once.
        salirBusqueda();
    }
    /**
     * "SI" clears Consultar.checkState and closes without setting a result; "NO" only dismisses
     * the dialog and leaves the scan and the poller running.
     */
    private void salirBusqueda(){
        new AlertDialog.Builder(this)
                .setTitle("Desea Cancelar la Busqueda")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("SI",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                Consultar.checkState = false;
                                finish();

                            }

                        })
                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {

                            }
                        }).show();

    }

}
