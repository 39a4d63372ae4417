/*
 * Searches recorded payments and shows receipts, either through SOAP requests when the account is
 * in web mode or through local records read with Mapeo when it is not. The search button builds a
 * date-range or reference filter. Each list item carries an id that maps back to its row: an index
 * into listaPagos for local results, or a position in the "-"-joined referencias for web results.
 * SoapClient replies come back through processFinish, which cancels the progress dialog shown
 * before each request and chooses its handling by the called method's name. Unconfirmed local
 * payments start Load for a result, and onActivityResult passes the returned Response text to
 * PrintTest.
 */
package com.lormelia.pronto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultarPagos extends AppCompatActivity implements AsyncResponse {

	private TextView et_referencia;
    private Button btn_consultar, btn_volver, btn_fecha, btn_fechahasta;
	private ListView miLista;
	private AccountData accountData;
	private Mapeo orm;
	/**
	 * Request code used both for startActivityForResult and as the "requestCode" extra;
	 * onActivityResult only acts on results that carry it.
	 */
	private static final int ENVIO_CONSULTA = 5;
	private String clave;
	private ProgressDialog progress;
	/**
	 * Client IDs from the last ReporteTransacciones reply, each followed by "-", in the order rows were
	 * added; a tapped item's id is used as an index into it.
	 */
	private String referencias = "";
	private boolean fecha = false;
	/**
	 * Rows of the last local search; a local list item's id is its index here, so this list must
	 * be replaced together with the shown list, as consultarPagos does.
	 */
	private List<CatalogoPagos> listaPagos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_consultar_pagos);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// getSupportActionBar returns null when the theme has no action bar; the catch lets the
		// screen open in that case.
		try {
	    	getSupportActionBar().hide();
	    } catch (Exception e) {}
		
		btn_consultar      = (Button)findViewById(R.id.btn_buscar);
        btn_fecha          = (Button)findViewById(R.id.btn_fecha);
        btn_fechahasta     = (Button)findViewById(R.id.btn_fechahasta);
		et_referencia      = (TextView)findViewById(R.id.et_referencia);
		miLista            = (ListView)findViewById(R.id.lista);
        orm                = new Mapeo(ConsultarPagos.this);
        accountData        = AccountData.getInstance(ConsultarPagos.this);
		btn_volver         = (Button)findViewById(R.id.volver);
	    // Read once here and reused in every SMS command built when an item is tapped.
	    clave			   = accountData.getPassword();
	    progress 		   = new ProgressDialog(this);
		
	    
	    btn_fecha.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDatePickerDialog(btn_fecha);
			}
		});
	    
	    
	    btn_fechahasta.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDatePickerDialog(btn_fechahasta);
			}
		});
	    
	    btn_consultar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// Until a date is picked, each date button shows a placeholder label containing
				// "FECHA", which is treated as no date.
				String st_fecha = btn_fecha.getText().toString();
				String st_fechafinal = btn_fechahasta.getText().toString();
                if (st_fecha.contains("FECHA")) st_fecha = "";
                if (st_fechafinal.contains("FECHA")) st_fechafinal = "";
				
			    if (accountData.isWeb()) {
			    	
			    	// Web searches need at least one date; a single date is copied into the other
			    	// so the range covers just that day.
			    	if ((st_fecha + st_fechafinal).length() > 0) {
				    	if (st_fecha.length() == 0) st_fecha = st_fechafinal;
				    	if (st_fechafinal.length() == 0) st_fechafinal = st_fecha;
				    	
				    	String fechaIni = "";
				    	String fechaFin = "";
				    	
				    	// Both values are converted from the button's dd/MM/yyyy text to
				    	// yyyy-MM-dd; if a parse fails, the request is still sent with the values
				    	// converted before the failure and the rest left empty.
				    	try {
				    		fechaIni = formatDate(st_fecha,      "dd/MM/yyyy", "yyyy-MM-dd");
				    		fechaFin = formatDate(st_fechafinal, "dd/MM/yyyy", "yyyy-MM-dd");
				    	} catch (Exception e) {}
				    	
				    	// After the endpoint, namespace, action and method name, the arguments run
				    	// in name/value pairs; processFinish matches the reply by the name
				    	// ReporteTransacciones.
				    	SoapClient clientLoad = new SoapClient(ConsultarPagos.this);
						clientLoad.execute(
								"https://pagos.example/ws/WS_API_Productos.asmx",
								"http://pagos.example/webservices",
								"http://pagos.example/webservices/ReporteTransacciones",
								"ReporteTransacciones",
								"ReporteTransacciones",
								"pro_Usuario",
								accountData.getUser(),
								"pro_Clave",
								accountData.getPassword(),
								"pro_FechaInicial",
								fechaIni,
								"pro_FechaFinal",
								fechaFin,
								"pro_Referencia",
								et_referencia.getText().toString()
								);
						
						// The user cannot dismiss the dialog; processFinish cancels it when the
						// reply arrives.
						progress.setMessage( "Buscando ...");
						progress.setProgress(0);
						progress.setCancelable(false);
						progress.show();
						
			    	} else showToast("Ingrese Fechas ");
			    	
			    } else {
					
					// In local mode a typed reference takes precedence over any picked dates.
					if (et_referencia.getText().toString().length() > 0) {
						// referencia entre comillas y con comillas simples escapadas
						String f_xref = "s_Referencia = '" +  et_referencia.getText().toString().replace("'", "''") + "'";
						consultarPagos(f_xref,false);
					} else {
						
						//buscar por fecha
						if (st_fecha.length() != 0 || st_fechafinal.length() != 0) {
							// Two dates give an inclusive range, compared as yyyyMMdd so that it
							// holds across months and years; one date gives an equality match on
							// whichever was set, the other being empty.
							if (st_fecha.length()>0 && st_fechafinal.length() > 0) {
								// For a value in dd/MM/yyyy form, SQLite's 1-based substr takes
								// the year at 7-10, the month at 4-5 and the day at 1-2, and the
								// regex rearranges the picked dates the same way; the positions
								// line up because twoDigits pads day and month to two digits.
								String dia = "substr(s_Fecha,7,4)||substr(s_Fecha,4,2)||substr(s_Fecha,1,2)";
								String q = dia + " >='" + st_fecha.replaceAll("(\\d+)/(\\d+)/(\\d+)", "$3$2$1") + "' AND  " + dia + " <= '" + st_fechafinal.replaceAll("(\\d+)/(\\d+)/(\\d+)", "$3$2$1") + "'";
					        	consultarPagos(q,true);
							} else {
								// Only one of the two strings is non-empty here, so the
								// concatenation is exactly the picked date.
								String q = "s_Fecha='" + st_fecha + st_fechafinal + "' ";
								consultarPagos(q,true);
							}
						} else showToast("Ingrese Fechas o Referencia ");
					}
			    }
			}
		});
	    
	    btn_volver.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Menu is started on top, leaving this activity in the back stack.
				Intent intent = new Intent(ConsultarPagos.this, Menu.class);
				startActivity(intent);
			}
		});
	    
	    miLista.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// The id was set when the list was built: the listaPagos index for local rows, or
				// the count of rows already kept for web rows.
				GeneralSpinner opcion = (GeneralSpinner) arg0.getItemAtPosition(arg2);
				int i = opcion.getId();
				
				//PagoWeb
				if (accountData.isWeb()) {
					
					String referenciaz = "";
					try {
						// The i-th "-"-separated piece is the client ID of the tapped web row; an
						// index past the end leaves it empty and the request is still sent.
						referenciaz = referencias.split("-")[i];
					} catch (Exception e) {}
					
					SoapClient clientLoad = new SoapClient(ConsultarPagos.this);
					clientLoad.execute(
							"https://pagos.example/ws/WS_API_Productos.asmx",
							"http://pagos.example/webservices",
							"http://pagos.example/webservices/ConsultaReciboServicios",
							"ConsultaReciboServicios",
							"ConsultaReciboServicios",
							"pro_Usuario",
							accountData.getUser(),
							"pro_Clave",
							accountData.getPassword(),
							"pro_OrigenTransaccion",
							getCurrentTimeStamp(),
							"pro_IDCliente",
							referenciaz 
							);
					
					progress.setMessage( "Buscando ...");
					progress.setProgress(0);
					progress.setCancelable(false);
					progress.show();
					
					
					
				} else {
					
					// listaPagos comes from the last consultarPagos call, which also built the
					// items whose ids index it.
					CatalogoPagos pago = listaPagos.get(i);
					int fk_Servicio    = pago.getFk_Servicios();
					// Confirmed payments reprint the stored voucher: each stored row is split on
					// ";" and every piece becomes its own line, so rows "A;B" and "C" give
					// "A\nB\nC\n".
					if (pago.getIb_confirmacion() == 1) {
						List<CatalogoFilas> voucher = orm.obtenerFilas(
								                                pago.getI_IdPagos());
						StringBuilder xvoucher = new StringBuilder("");
						
						for (int j = 0; j < voucher.size(); j++) {
							String[] t = voucher.get(j).getS_ValorFila().split(";");
							int total = t.length;
							for (int k = 0; k < total; k++) 
							xvoucher.append(t[k] + "\n");
						}
						Intent intent = new Intent(ConsultarPagos.this, PrintTest.class);
						intent.putExtra("message", xvoucher.toString());
						startActivity(intent);
						
					} else {
						final long idPago = pago.getI_IdPagos();
						
						// The stored voucher of an unconfirmed payment is deleted before the
						// payment is queried again.
						orm.eliminarVoucher(idPago);
						String query = "";
						
						if (accountData.isWeb()) {
							SoapClient clientLoad = new SoapClient(ConsultarPagos.this);
							clientLoad.execute(
									"https://pagos.example/ws/WS_API_Productos.asmx",
									"http://pagos.example/webservices",
									"http://pagos.example/webservices/ConsultaReciboServicios",
									"ConsultaReciboServicios",
									"ConsultaReciboServicios",
									"pro_Usuario",
									accountData.getUser(),
									"pro_Clave",
									accountData.getPassword(),
									"pro_OrigenTransaccion",
									pago.getS_CodigoTransacion(),
									"pro_IDCliente",
									getCurrentTimeStamp()
									);
							
							
							progress.setMessage( "Buscando ...");
							progress.setProgress(0);
							progress.setCancelable(false);
							progress.show();
							
						} else {
							// Services 0 and -1 send the RECCNS command and any other service
							// sends PAGOCNS, each followed by the cached password and the
							// payment's unique code; Load receives the command with the request
							// code and payment id and returns its outcome to onActivityResult.
							switch (fk_Servicio) {
							case 0:
								    Intent intent     = new Intent(ConsultarPagos.this, Load.class);
								    intent.putExtra("requestCode", ENVIO_CONSULTA);
								    intent.putExtra("idPago",  idPago);
								    query = "RECCNS " + clave + " " + pago.getS_CodigoUnico();
								    intent.putExtra("SMS", query);
								    startActivityForResult(intent,ENVIO_CONSULTA);
									break;
							case -1:
								    Intent intent1     = new Intent(ConsultarPagos.this, Load.class);
								    intent1.putExtra("requestCode", ENVIO_CONSULTA);
								    intent1.putExtra("idPago",  idPago);
								    query = "RECCNS " + clave + " " + pago.getS_CodigoUnico();
								    intent1.putExtra("SMS", query);
								    startActivityForResult(intent1,ENVIO_CONSULTA);	
								break;
							default:
								    Intent intent2     = new Intent(ConsultarPagos.this, Load.class);
								    intent2.putExtra("requestCode", ENVIO_CONSULTA);
								    intent2.putExtra("idPago",  idPago);
								    query = "PAGOCNS " + clave + " " + pago.getS_CodigoUnico();
								    intent2.putExtra("SMS", query);
								    startActivityForResult(intent2,ENVIO_CONSULTA);	
								break;
							}
						}
					}
				}	
			}
		});
	}
	
	/**
	 * Inflates the custom toast layout on each call and shows it vertically centred for the long
	 * duration.
	 */
	private void showToast(String text) {
        LayoutInflater inflater   = getLayoutInflater();
        View layout               = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
        TextView custom_toast_txt = (TextView) layout.findViewById(R.id.text);
        custom_toast_txt.setText(text);
        Toast custom_toast = new Toast(getApplicationContext());
        custom_toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        custom_toast.setDuration(Toast.LENGTH_LONG);
        custom_toast.setView(layout);
        custom_toast.show();
    }
	
	/**
	 * Text from the pattern "yyyyMMddHHmmss" in the default time zone, sent as a request field.
	 */
	public static String getCurrentTimeStamp() {
		  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		  return dateFormat.format(new Date());
   }
	
	/**
	 * SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of failing
	 * (day 32 of month 01 becomes day 01 of month 02); text that does not match the pattern throws
	 * ParseException to the caller.
	 */
	public static String formatDate(String date_initial, String orignalFormat, String destinationFormat) throws ParseException {
		 Date parsed       = new SimpleDateFormat(orignalFormat).parse(date_initial);
		 SimpleDateFormat formatter = new SimpleDateFormat(destinationFormat);
		 return formatter.format(parsed);
	}

	/**
	 * The list shows this search's rows; an empty result also shows a toast.
	 */
	@SuppressLint("ResourceAsColor")
	private void consultarPagos(String filter, boolean filtro) {
		
		// The new rows replace listaPagos before items are built, keeping each item's id a valid
		// index into it.
		listaPagos = orm.obtenerPagos(filter,filtro);
		LinkedList list = new LinkedList();
		
		if (listaPagos.size() == 0) 
			showToast("No hay Registros ");
		else {
			for (int i = 0; i < listaPagos.size(); i++) {
				CatalogoPagos pago = listaPagos.get(i);
				int fk_Servicios   = pago.getFk_Servicios();
				
				String sms = "x";
				
				// A check mark marks a confirmed payment; "x" marks any other value.
				if (pago.getIb_confirmacion() == 1)
					sms = "\u2713";
				else sms = "x";
				
				// Service 0 puts the value first, -1 the reference, and any other service its name
				// looked up through orm.obtenerServicio.
				switch (fk_Servicios) {
				case 0:
					String data    = "";
					data = pago.getS_Valor() + "\n" + pago.getS_Referencia()   + "-" + pago.getS_Fecha() + "-" + sms;
					list.add(new GeneralSpinner(i,data));
					break;
				case -1:
					String pay     = "";
					pay = pago.getS_Referencia() + "\n"+ pago.getS_Valor() + "-" + pago.getS_Fecha() + "-" + sms;
					list.add(new GeneralSpinner(i,pay));
					break;
				default:
					String dataz   = "";
					String servicio = orm.obtenerServicio(pago.getFk_Servicios());
					dataz = servicio + "\n" + pago.getS_Referencia()+ "-" + pago.getS_Valor() +"-" + pago.getS_Fecha() +"-" + sms;
					list.add(new GeneralSpinner(i,dataz));
					break;
				}
			}
		}
		// Called even with no rows, so an empty search also clears the previous results.
		mostrar(list);
	}

	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void mostrar(final LinkedList lista) {
		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, lista) {
			public View getView(int i, View convertView,
					ViewGroup viewGroup) {
				TextView tv = (TextView) super.getView(i, convertView,
						viewGroup);

				tv.setTextColor(Color.parseColor("#000000"));
				tv.setGravity(Gravity.BOTTOM | Gravity.CENTER);
				tv.setHeight(100);
				tv.setHorizontallyScrolling(false);
				tv.setLines(3);
				return tv;
			}
		};
		miLista.setAdapter(adaptador);
	}
	
	private void showDatePickerDialog(final Button btn) {
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
               // DatePicker months are 0-based, hence the +1; the result is dd/MM/yyyy, the form
               // the search code parses and reorders.
               final String date = twoDigits(day) + "/" + twoDigits(month + 1)
                        + "/" + year;
               // The chosen date is kept only as the button's text, which the search button reads
               // back.
               btn.setText(date);
               fecha =  true;
            }
        };
        DatePickerFragment newFragment = DatePickerFragment.newInstance(listener);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    private String twoDigits(int n) {
        // Pads single digits, so 5 gives "05" and 12 stays "12".
        return (n <= 9) ? ("0" + n) : String.valueOf(n);
    }
    
    /**
     * RESULT_OK prints the "Response" extra, RESULT_CANCELED is reported as a timeout, and other
     * result codes are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == ENVIO_CONSULTA) {
            if (resultCode == Activity.RESULT_OK) {
              String load = data.getStringExtra("Response");
              Intent intent   = new Intent(ConsultarPagos.this, PrintTest.class);
			  intent.putExtra("message", load);
			  startActivity(intent);
			  

            } else if (resultCode == Activity.RESULT_CANCELED) { 
            	showToast("ERROR TIEMPO DE ESPERA SUPERADO");
            }
        }
    }

	@Override
	public void processFinish(final String output,final String function) {

		// The dialog is cancelled first; the parsing and every UI change are posted to the main
		// looper, so they run on the main thread whichever thread delivers the reply.
		progress.cancel();

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (function.equals("ConsultaReciboServicios")) {

					String d = leer_campo(output, "pro_CodigoRespuesta");

					// Code 200 carries the receipt in pro_Recibo, with "|" marking line breaks;
					// 300 means no receipt exists; anything else, including a missing code read as
					// "", shows an error.
					if (d.equals("200")) {
						String datoDevolver = leer_campo(output, "pro_Recibo");
						datoDevolver = datoDevolver.replace("|","\n");

						Intent intent = new Intent(ConsultarPagos.this, PrintTest.class);
						intent.putExtra("message", datoDevolver);

						startActivity(intent);


					} else if (d.equals("300")) {
						showToast("No Existe Recibo!");
					} else {
						showToast("ERROR ");
					}



				} else if (function.equals("ReporteTransacciones")) {

					// Each "Table" chunk holds ";"-separated key=value pairs inside braces. For
					// example, "pro_Valor=10; pro_Fecha=x;" becomes
					// {"pro_Valor":"10","pro_Fecha":"x","F":"F"}. Spaces are stripped from keys
					// only, and quotes in values are escaped. The "F":"F" entries close every
					// object and the array, so no trailing comma is left.
					String dataX, data1 = "[";
					// Cleared first so that its pieces line up with the ids of the new list, which
					// restart at zero.
					referencias = "";
					final LinkedList lista = new LinkedList();
					try {
						// Only the text after the first "NewDataSet=anyType{" is parsed; if that
						// marker is missing, the exception skips everything and an empty list is
						// shown.
						dataX = output.split("NewDataSet=anyType\\{")[1];
						String x[] = dataX.split("Table");
						for (String z : x) {
							int s = z.length();
							if (s > 0) {
								data1 = data1 + "{";
								String c  = "";
								String[] values = null;
								try {
									// Takes the text between the chunk's first "{" and the next
									// "}"; a chunk without braces leaves c empty and still yields
									// an object holding only "F":"F".
									c = z.split("\\{")[1].split("\\}")[0];
								} catch (Exception e) {}

								values = c.split(";");
								for (int l = 0; l < values.length; l++ ) {
									String data = values[l];
									// Pieces that are blank once spaces are removed are skipped,
									// so a trailing ";" adds no empty key.
									if (data.replace(" ","").length() > 0) {
										data1 = data1 + "'" + data.split("=")[0].replace(" ","")+"':";
										data1 = data1 + "'" + Soap2Json.valorJson(data.split("=")[1])+"',";
									}
								}
								data1 = data1 + "'F':'F'},";
							}
						}
						data1  = data1 + "{'F':'F'}]";
						data1  = data1.replace("'", "\"");
						JSONArray jsonArray = new JSONArray(data1);
						// Objects lacking any key read here throw and are skipped, among them the
						// closing {"F":"F"}. Each kept row adds its client ID to referencias, and
						// its place among the kept rows is its list id.
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							try {
								String referencia = jsonObject.getString("pro_IDCliente");
								Log.v("ffff", referencia.length() + "");
								try {
									String content = jsonObject.getString("pro_Referencia") + "\n"
											+ jsonObject.getString("pro_Valor") + "-"
											+ jsonObject.getString("pro_Fecha") + "-"
											+ jsonObject.getString("pro_Estado");

									lista.add(new GeneralSpinner(lista.size(), content));
									Log.v(".....", referencia);
									referencias = referencias + referencia + "-";
									Log.v("XXXXXXX", referencia);
								} catch (Exception e) {
								}
							} catch (Exception e) {
							}
						}
					} catch (Exception e) {}
					// Runs even after a parse failure, so the shown list is always replaced.
					mostrar(lista);
				}  else if (function.equals("ConsultaReciboServicios")) {

					String x = leer_campo(output, "pro_Recibo");
					Log.v("LLEGA", "" + x);
				}
			}
		});


	}
	
	/**
	 * Returns the text after the first occurrence of parametro up to the next ";", with "="
	 * removed: reading pro_CodigoRespuesta from "pro_CodigoRespuesta=200; pro_Recibo=x" gives
	 * "200". An absent field gives "".
	 */
	private String leer_campo(String x, String parametro) {
		String dato = "";
		
		try {
			String y[]    = x.split(parametro);
			String[] data = y[1].split(";");
			dato          = data[0].replace("=", "");
		} catch (Exception e) {}
		return dato;
	}
	
}
