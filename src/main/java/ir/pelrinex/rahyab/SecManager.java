/*
 * Stores and checks this device's registration in the record store "rah298". The registration is
 * four records: mobile number, serial, install code and password. The constructor opens the store
 * and, unless it holds exactly four records, deletes and recreates it empty. Each write method
 * validates its input and appends one record, or deletes the whole store if validation fails.
 * Writes must therefore come in the order mobile, serial, install, password so the records get ids
 * 1 to 4 as readMSIP reads them. Several checks also require sc to hold the value encode sets.
 */
package ir.pelrinex.rahyab;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public class SecManager {

	private RecordStore rs = null;
	int sc;						//status check
	private String mobile, serial, install, pss;

	public SecManager() {
		mobile = null; serial = null; install = null; pss = null;
		sc = 0;
		openRecords();
		// A store without exactly four records is treated as an unfinished registration and
		// discarded.
		if (!readMSIP()) {
			deleteRecords();
			openRecords();
		}
		sc = 3230;
	}

	private boolean checkInstall(String install) {
		if (install == null) return false;
		// The expected suffix is a four-digit number from 1000 to 9999 derived from the platform
		// name; writeInstall appends the same number.
		int n = Math.abs(encode(System.getProperty("microedition.platform"))) % 9000 + 1000;
		if (!install.endsWith(String.valueOf(n))) return false;
		return sc == 9500;
	}

	int checkMSIP() {
		sc = 102;
		return Integer.parseInt("298");
	}

	private boolean checkMobile(String m) {
		if (m == null) return false;
		if (m.length() != 11) return false;
		if (!m.startsWith("09")) return false;
		return true;
	}

	/**
	 * Checks an 8-digit password against the value derived from install, mobile and serial.
	 */
	boolean checkPss(String p) {
		if (p == null) return false;
		if (p.length() != 8) return false;
		int pss = 0;
		// This uses install, mobile and serial, so all three must be set before this call, since
		// encode reads the input's length. Adding 10000000 lifts the folded value into the
		// eight-digit range.
		pss = Math.abs(pss + encode(install) * 10000) % 90000000;
		pss = Math.abs(pss + encode(mobile) * 100) % 90000000;
		pss = Math.abs(pss + encode(serial) * 1) % 90000000;
		pss += 10000000;
		if (!p.equals(String.valueOf(pss)))
			return false;
		return sc == 9500;
	}

	private boolean checkSerial(String s) {
		if (s == null) return false;
		if (s.length() != 14) return false;
		if (!s.startsWith("298")) return false;
		// The last four digits must equal the encoding of the first ten characters, reduced to
		// 1000–9999.
		int n = Math.abs(encode(s.substring(0, s.length() - 4))%9000)+1000;
		if (!s.endsWith(String.valueOf(n))) return false;
		return sc == 9500;
	}

	private void closeRecords() {
		try {
			rs.closeRecordStore();
		} catch (Exception ex) {}
	}

	void deleteRecords() {
		closeRecords();
		try {
			RecordStore.deleteRecordStore("rah298");
		} catch (Exception ex) { }
	}

	/**
	 * Each character adds a PK entry chosen by the running sum plus the character code. The call
	 * also sets sc to 9500, which the check methods compare against.
	 */
	int encode(String input) {
		int x = Def.PK[0];
		int len = input.length();
		for (int i = 0; i < len; i++) {
			x += Def.PK[(x + input.charAt(i)) % Def.PK.length];
		}
		sc = 9500;
		return x;
	}

	private void openRecords() {
		try {
			rs = RecordStore.openRecordStore("rah298", true);
		} catch (Exception ex) {}
	}

	private boolean readMSIP() {
		try {
			if (rs.getNumRecords() != 4) return false;
		} catch (Exception ex) {
			return false;
		}
		try {
			// Record ids follow write order: 1 mobile, 2 serial, 3 install, 4 password.
			mobile = new String(rs.getRecord(1));
			serial = new String(rs.getRecord(2));
			install = new String(rs.getRecord(3));
			pss = new String(rs.getRecord(4));
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		return true;
	}

	String writeInstall() {
		int inst = 0;
		Random rn = new Random();
		// For example, random part 1234 and platform part 5678 give the install code 12345678.
		inst = (Math.abs(rn.nextInt()) % 9000 + 1000)*10000 +
				(Math.abs(encode(System.getProperty("microedition.platform"))) % 9000 + 1000);
		install = String.valueOf(inst);
		writeRecord(install);
		if (sc != 9500) return null;
		return install;
	}

	boolean writeMobile(String mobile) {
		if (!checkMobile(mobile)) {
			deleteRecords();
			return false;
		}
		writeRecord(mobile);
		this.mobile = mobile;
		return true;
	}

	boolean writePss(String pss) {
		if (!checkPss(pss)) {
			deleteRecords();
			return false;
		} else {
			writeRecord(pss);
			this.pss = pss;
			// The password is the last of the four records, so the store is closed here.
			closeRecords();
			return true;
		}
	}

	private void writeRecord(String s) {
		try {
			byte[] b = s.getBytes();
			rs.addRecord(b, 0, b.length);
		} catch (Exception ex) {
			System.err.println("writeRecord: " + ex.getMessage());
		}
	}

	boolean writeSerial(String s) {
		if (!checkSerial(s)) {
			deleteRecords();
			return false;
		} else {
			writeRecord(s);
			serial = s;
			return true;
		}
	}

}
