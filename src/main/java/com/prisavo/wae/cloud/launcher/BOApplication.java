/*
 * On start, checks whether the last run left a crash record, posts that record's text to
 * report_err_url on a background thread, renames it to ".old", and only then installs
 * ExceptionHandler to catch this run's crashes. It also offers a static logcat capture: it kills
 * processes whose command line starts with "logcat", spawns its own, and streams each line into a
 * per-pid file on one thread. The static fields logThr and usePidFilter hold that capture's state,
 * and HomeActivity sets usePidFilter before starting it. searchAbsPathByBasename finds a named
 * directory under any mount point listed in /proc/mounts.
 */
package com.prisavo.wae.cloud.launcher;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.prisavo.wae.WaeApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BOApplication extends WaeApplication {
	
	public static String report_err_url = "http://media.example/ott/ott.php";
	public static String logPrefix = "ott";

	@Override
	public void onCreate() {
		super.onCreate();
		
		Context cont = getApplicationContext();
		
		// ExceptionHandler writes this same file name in the same directory (the "tva_debug" mount
		// that HomeActivity finds, if any), so finding it means the last run died on an uncaught
		// exception.
		String tvaRoot = searchAbsPathByBasename("tva_debug");
		// With no tva_debug mount this falls back to debugPath. If /proc/mounts lists "/dev/sda1
		// /mnt/usb vfat rw 0 0" and /mnt/usb/tva_debug is a directory, the path is
		// "/mnt/usb/tva_debug/talmefen_launcher.err".
		String errFilePath = (tvaRoot!=null ? tvaRoot : TvLauncherActivity.debugPath) + "/talmefen_launcher.err";
		File errfile = new File(errFilePath);
		if(errfile.exists()) {

			String err = FileUtils.read(cont, errFilePath);
			String text = "App crashed abnormally, please check the compatibility!";
			File dfile = new File("/sdcard/tva/debug");
			// The toast appears only on devices with /sdcard/tva/debug, but the report is sent
			// either way.
			if(dfile.exists()) {
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			}
			// Android forbids network calls on the main thread, so the upload runs on its own
			// thread and onCreate does not wait for it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					reportError(err);
					Log.d("Error", "Last Error : "+err);
				}
				
			}).start();
			// Deleting first leaves only the latest record as ".old", since renameTo can fail when
			// the target exists. Once renamed, the same crash is not reported again on the next
			// start.
			File oefile = new File(errFilePath+".old");
			oefile.delete();
			errfile.renameTo(oefile);
		}
		
		// This is installed after the check, so a crash in this run writes a fresh file for the
		// next start.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
	}
	
	/**
	 * Posts the text as a JSON-typed UTF-8 body and ignores the response. Network failures are
	 * only printed, so a lost report is never retried.
	 */
	protected void reportError(String err) {
		try {
		    HttpClient client=new DefaultHttpClient();
		    HttpPost httpPost=new HttpPost(report_err_url);
		    StringEntity s = new StringEntity(err, "UTF-8");
		    s.setContentType("application/json; charset=UTF-8");
		    
		    httpPost.setEntity(s);
		    
		    client.execute(httpPost);
		} catch (MalformedURLException e1) {
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set while a capture thread runs and cleared in its finally block, so a second saveLogcat
	 * call during a capture only logs a warning.
	 */
	public static Thread logThr = null;
	/**
	 * When true, a line is kept if it contains the decimal pid anywhere in its text.
	 */
	public static boolean usePidFilter = false;
	public static void saveLogcat() {
		
		saveLogcat(TvLauncherActivity.debugPath);
		
	}
	
	
	public static void saveLogcat(final String logpath) {
		Log.d("WaeLog","saveLogcat to " + logpath);
		
		if(logThr == null) {
			
			File f = new File("/proc");
			
			// kill any other running logcat process before starting our own
		    for(File task : f.listFiles()) {
		        if(task.isDirectory()) {
		            try {
		                // Only numeric /proc entries are processes. Names like "self" or "net"
		                // throw here and are skipped.
		                int pid = Integer.parseInt(task.getName());
		                
		                String cmdlinename = task.getAbsolutePath()+"/cmdline";
						FileInputStream in;
						try {
							in = new FileInputStream(cmdlinename);
							// The first 100 bytes of cmdline are enough for the
							// startsWith("logcat") test. Arguments are NUL-separated, so
							// "logcat\0-v\0time" still matches.
							byte []buf = new byte[100];
							
							try {
								int len = in.read(buf);
								in.close();

								if(len>0 && new String(buf, 0, len).startsWith("logcat")) {
									Log.d("WaeLog", "find another logcat process, try kill it : " + pid);
									// Android lets killProcess reach only processes this app is
									// allowed to signal, so another user's logcat may survive.
									android.os.Process.killProcess(pid);
								}
							} catch (IOException e) {
								IOUtils.closeQuietly(in);
							}
						} catch (java.io.FileNotFoundException e2) {
						}
		                
		            } catch(NumberFormatException e) {}
		        }
		    }		    		    

			
			
			Process p;
			try {
				// With no arguments logcat keeps streaming, so the reader below blocks until the
				// process ends or is destroyed.
				p = Runtime.getRuntime().exec("logcat");
				final InputStream is = p.getInputStream();
				logThr = new Thread() {
					public void run() {
						String pid = android.os.Process.myPid()+"";
						FileOutputStream os = null;
						// With logPrefix "ott" and pid 4321 this gives "<logpath>/ott_4321.log".
						// FileOutputStream truncates any earlier file with the same name.
						String logfile = logpath+"/"+logPrefix+"_"+android.os.Process.myPid()+".log";
						Log.d("WaeLog", "saveLogcat Thread start .... save file to  " + logfile);
						BufferedReader rd = new BufferedReader(new InputStreamReader(is));
						try {
							
							os = new FileOutputStream(logfile);			
							while(true) {
								String line = rd.readLine();
								if(line==null)
									break;
								if(usePidFilter) {
									if(line.contains(pid)) {
										os.write(line.getBytes());
										os.write("\n".getBytes());
										// Each line is flushed at once, so the file is current
										// even if the app is killed without warning.
										os.flush();
									}								
								} else {
									os.write(line.getBytes());
									os.write("\n".getBytes());
									os.flush();
								}
							}
							
						} catch (Exception e) {
							Log.d("WaeLog", "read logcat process failed. message: " + e.getMessage());
						} finally {
							if(os!=null) {
								try {
									os.close();
								} catch (IOException e) {
								}
							}
							if(rd!=null) {
								try {
									rd.close();
								} catch (Exception e) {
								}
							}
							try {
								p.destroy();
							} catch(Exception e) {								
							}
							// Clearing this lets a later saveLogcat call start a new capture.
							logThr = null;
						}
						
					}
				};
				logThr.start();
			} catch (Exception e) {
				Log.d("WaeLog", "open logcat process failed. message: " + e.getMessage());
			}
			
		} else {
			Log.w("WaeLog", "another log thread has running...");
		}
	}
	  			
	
	/**
	 * Splits each /proc/mounts line on whitespace and takes field 1 as the mount point. Returns
	 * the first mount point whose "<mount>/<pathname>" is a directory, or null if none matches or
	 * the file cannot be read.
	 */
	public static String searchAbsPathByBasename(String pathname) {
		String basepath;
		List<String> lines = null;
		try {
			FileInputStream fin = new FileInputStream("/proc/mounts");
			lines = IOUtils.readLines(fin);
			fin.close();
		} catch (FileNotFoundException e1) {
			Log.d("TvaConfig", "TvaConfig searchPathOnUSB: " + e1.getLocalizedMessage());
		} catch (IOException e) {
			Log.d("TvaConfig", "TvaConfig searchPathOnUSB: " + e.getLocalizedMessage());
		}
		if(lines!=null) {
			for(String line : lines) {
				String []items = line.split("\\s+");
				// Lines with three or fewer fields are skipped.
				if(items!=null && items.length>2) {
					if(!items[1].isEmpty()) {
						basepath = items[1];
						File cf = new File(basepath + "/" +pathname);
						Log.d("TvaConfig","TvaConfig LicenseCheck: check file: "+ cf.getAbsolutePath());
						if(cf.isDirectory()) {
							return basepath+"/"+pathname;
						} else {
							Log.d("TvaConfig", "TvaConfig: check file can not read! ");	
						}
					}			
				}
			}	
		}
		return null;
	}
	
	
}
