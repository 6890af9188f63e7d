package com.valdarex.model.calendar2;

import android.content.Intent;

import com.valdarex.model.Preferences;
import com.valdarex.model.common.ProStatus;
import com.valdarex.model.processor.AesCipher;

/**
 * <code>PassCode</code>는 4자리 암호번호와 그 암호화 데이터를 보관하는 객체입니다.
 * <pre>
 * <STRONG>- 사용방법</STRONG>
 * 
 * + 저장된 암호코드를 사용하고자 하면 {PassCode#loadInstance()}를 호출해서 객체를 확보합니다.
 * + 객체가 준비되었다면 {#matches(int[])} 를 호출하여 입력된 암호가 일치하는지 확인할 수 있습니다.
 * </pre> 
 */
public final class PassCode {
	//---------------------------------------------------------------------------------------------
	// 정적 멤버 필드
	//
	private static PassCode instance;
	
	/**
	 * 저장된 암호화 데이터를 바탕으로 PassCode 객체를 로드/생성합니다.
	 * <pre>
	 * - 이미 객체가 있으면 그대로 반환합니다.
	 * - 저장된 데이터가 없으면 null을 반환합니다.
	 * </pre> 
	 * @return PassCode - 객체
	 */
	public static PassCode loadInstance() {
        // 1. 이미 객체가 존재하면 그대로 사용한다.
        if (instance == null) {
        	// 2. 아직 생성되지 않은 경우 저장 값을 확인하고 데이터를 확인해서 생성한다.
        	byte[] data = Preferences.getBytes(2, null);
            // If nothing is stored, instance stays null, and every later call reads the preference
            // again until a code is saved.
            if (data != null) {
            	// 3. 저장된 데이터가 있다면 새로은 객체를 생성한다.
            	instance = new PassCode(data);
            }
        }
	    return instance;
	}
	
	/**
	 * Returns the shared instance's own array, not a copy. Returns null when no code is stored.
	 */
	public static int[] getCurrentPassNums() {
		loadInstance();
		return instance != null ? instance.getPassNums() : null;
	}
	
	/**
	 * 암호번호를 설정하고 변경되었다면 저장합니다. 올바른 4자리 데이터가 아니면 클리어합니다.
	 * @param passNums - int[] 이며 객체에 설정할 암호 데이터
	 */
	public static void saveInstance(int[] passNums) {
        // Null or any length other than exactly 4 wipes the stored code rather than being ignored.
        if (passNums == null || passNums.length != 4) {
        	clear();
        } else if (instance != null && instance.isSet()) {
        	// An unchanged code skips the write. matches() is false while the instance is not set,
        	// so an unset instance is always rewritten.
        	if (!instance.matches(passNums)) {
        		instance.setPassNums(passNums);
        		Preferences.setBytes(2, instance.getEncryptedPassNums());
        	}
        } else {
        	// The constructor copies and encrypts the digits, so the encrypted bytes are ready to
        	// store here.
        	instance = new PassCode(passNums);
    		Preferences.setBytes(2, instance.getEncryptedPassNums());
        }
	}
	
	/**
	 * PassCode 객체가 초기화되어 있다면 클리어합니다.
	 */
	public static void clear() {
        // Only a loaded instance clears slot 2. With instance null, nothing is written, even if
        // slot 2 still holds bytes.
        if (instance != null) {
        	instance = null;
    		Preferences.setBytes(2, null);
        }
	}
	
	/**
	 * 인텐트에 데이터가 존재할 경우 이를 확인하여 <code>PassCode</code>객체를 업데이트합니다.
	 * @param data - Intent
	 * @return boolean 인텐트에 암호 데이터가 있었는지 여부
	 */
	public static boolean loadFromIntent(Intent data) {
        int[] passNums = data.getIntArrayExtra("643228150182");
        // getIntArrayExtra gives null when the extra is absent. Then the stored code and
        // preference 1 stay untouched, and false is returned.
        boolean success = passNums != null;
        if (success) {
        	// 1. 저장된 값이 있다면 먼저 갱신한다. 갱신된 값이 없다면 데이터 변경이 안 된것일 수 있으므로 처리하지 않는다.
        	saveInstance(passNums);
        	// 2. 현재 상태로 유지
         	Preferences.setInt(1, 1);
		}
        return success;
	}
	
	//---------------------------------------------------------------------------------------------
	// 멤버 필드
	//
	private int[] passNums;
	private byte[] encryptedPassNums;

	/**
	 * Makes release() run once, whether it is called directly or from finalize().
	 */
	private boolean released;

	// 생성자
	public PassCode() {
		allocate();
	}
	/**
	 * Bytes that fail to decrypt leave both arrays null. isSet() is then false and matches()
	 * always fails.
	 */
	public PassCode(byte[] encryptedPassNums) {
		// 1. 생성자는 암호화된 암호번호를 보관하기 위함이다.
		allocate();
		// 2. 암호화된 데이터를 복호화하여 실제 번호를 설정한다.
		setEncryptedPassNums(encryptedPassNums);
	}
	/**
	 * allocate() must come first, because storePassNums copies into the existing 4-slot array.
	 */
	public PassCode(int[] passNums) {
		allocate();
		setPassNums(passNums);
	}
	
	protected void allocate() {
		// 입력된 로그인 암호를 기억할 필드를 준비한다.
    	passNums = new int[4];
	}
	
    @Override
    protected void finalize() throws Throwable {
        release();
        super.finalize();
    }

    public void release() {
    	if (!released) {
    		released = true;
   			passNums = null;
    		encryptedPassNums = null;
    	}
    }
	
    /**
     * 현재 객체와 인수인 두 객체로 각 객체가 보관하고 있는 값을 비교하여 동일한지를 알려줍니다. 
     * @param o - Object 현재 객체와 비교할 대상입니다. <code>PassCode</code>타입이 아니라면 <code>false</code>를 반환합니다.
     */
    @Override
    public boolean equals(Object o) {
    	boolean equal = (this == o);
    	if (!equal && (o instanceof PassCode)) {
    		// 1. 암호번호가 모두 동일한가등을 확인해서 판단한다.
    		int[] otherNums = ((PassCode)o).passNums;
    		if (passNums != null) {
    			if (otherNums != null) {
    				equal = (passNums[0] == otherNums[0])
    						&& (passNums[1] == otherNums[1])
    						&& (passNums[2] == otherNums[2])
    						&& (passNums[3] == otherNums[3]);
    			} else {
    				equal = false;
    			}
    		} else {
    			equal = (otherNums == null);
    		}
    	}
    	return equal;
    }
	
	/**
	 * 현재 객체의 입력된 암호 데이터를 얻습니다.
	 * @return int[] - 암보번호가 담긴 배열입니다.
	 */
	public final int[] getPassNums() { return passNums; }
	/**
	 * 현재 객체의 암호화된 암호번호를 얻습니다.
	 * @return byte[] - 암보번호가 암호화된 배열입니다.
	 */
	public final byte[] getEncryptedPassNums() { return encryptedPassNums; }
	
	/**
	 * True only after a successful store or decrypt. release() or a failed decrypt makes it false.
	 */
	public final boolean isSet() { return (passNums != null && encryptedPassNums != null); }
	
	/**
	 * 입력한 암호번호가 맞는지를 확인합니다.
	 * @param passNums - int[] 입력된 4개의 암호번호가 담겨진 배열
	 * @return boolean - 암호번호가 맞다면 <code>true</code>, 아니면 <code>false</code>를 반환
	 */
	public boolean matches(int[] passNums) {
		// Elements past index 3 are ignored, so {1,2,3,4,9} matches a stored 1234.
		boolean matched = isSet() && (passNums != null) && passNums.length >= 4;
		// 1. 입력한 4개의 번호가 현재 저장된 번호와 동일한지 확인하여 일치 여부를 판단한다.
		if (matched) {
			matched = (this.passNums[0] == passNums[0])
						&& (this.passNums[1] == passNums[1])
						&& (this.passNums[2] == passNums[2])
						&& (this.passNums[3] == passNums[3]);
		}
		return matched;
	}
	
	/**
	 * 새로운 암호번호를 설정합니다. 
	 * @param passNums
	 * @return boolean
	 */
	public boolean setPassNums(int[] passNums) {
		return storePassNums(passNums, true);
	}
	
	/**
	 * 암호를 보관하고 암호화합니다.
	 * @param passNums - int[] 입력된 4개의 암호번호가 담겨진 배열
	 * @param encrypt - boolean 사용되지 않음
	 * @return boolean - 성공여부를 반환 
	 */
	public boolean storePassNums(int[] passNums, boolean encrypt) {
		// A short array keeps the old digits but drops the encrypted bytes, so isSet() becomes
		// false.
		boolean saved = (passNums != null) && (passNums.length >= 4);
		if (saved) {
			// Copies instead of keeping the caller's array, so later edits to the argument do not
			// change the code.
			System.arraycopy(passNums, 0, this.passNums, 0, 4);
			this.encryptedPassNums = encrypt(this.passNums);
		} else {
			this.encryptedPassNums = null;
		}
		return saved;
	}
	
	/**
	 * 암호화된 암호 데이터를 받아서 복호화하고 설정합니다.
	 * @param encryptedPassNums - byte[] 암호화된 암호번호 배열입니다.
	 */
	public void setEncryptedPassNums(byte[] encryptedPassNums) {
		// 1. 암호 데이터를 설정한다.
		this.encryptedPassNums = encryptedPassNums;
		// 2. 입력된 암호화 데이터를 복호화한다
		final byte[] data = AesCipher.decrypt(ProStatus.encodedBytes, encryptedPassNums);
		if ((data != null) && (data.length >= 4)) {
			// Only the first four decrypted bytes are used. Each byte becomes one digit.
			for (int n=0; n<4; n++) this.passNums[n] = data[n];
		} else {
			// 암호 복호화에 실패하였다면 새롭게 시작한다.
			this.passNums = null;
			this.encryptedPassNums = null;
		}
	}
	
	public byte[] encrypt(int[] passNums) {
		return AesCipher.encryptWithKey(ProStatus.encodedBytes, passNums, passNums);
	}
	
	/**
	 * 현재 객체의 복사본을 만들어 반환합니다.
	 * @return PassCode - 복사된 객체입니다.
	 */
	public PassCode copy() {
		PassCode copy = null;
		if (isSet()) {
			// The copy gets its own cloned arrays. The result is null when this object is not set.
			copy = new PassCode();
			// 1. 암호번호를 모두 복사한다.
			copy.passNums = passNums.clone();
			// 2. 암호화된 암호번호도 모두 복사한다.
			copy.encryptedPassNums = encryptedPassNums.clone();
		}
		return copy;
	}

	// --------------------------------------------------------------------
	// toString() 메소드
	//
    /**
     * 현재 객체를 설명할 수 있는 문자열을 생성합니다.
     * @return String
     */
	@Override
	public String toString() {
		String info = null;
		if (isSet()) {
			StringBuilder str = new StringBuilder();
			str.append("Passcode ");
			if (passNums != null) {
				str.append(passNums[0]);
				str.append(passNums[1]);
				str.append(passNums[2]);
				str.append(passNums[3]);
	        	str.append(" encryptPassNums=");
	        	if (encryptedPassNums != null) {
	        		// The raw encrypted bytes are decoded with the platform default charset, so
	        		// the text is not readable digits.
	        		str.append(new String(encryptedPassNums));
	        	} else {
	        		str.append("null");
	        	}
			} else {
				str.append("null");
			}
	        info = str.toString();
		} else {
			info = "Passcode NONE";
		}
		return info;
	}

	// Names other screens call the statics above by.

	/** Same as loadInstance. */
	public static PassCode getInstance() {
		return loadInstance();
	}

	/** Same as loadInstance. */
	public static PassCode get() {
		return loadInstance();
	}

	/** Same as getCurrentPassNums. */
	public static int[] getCurrent() {
		return getCurrentPassNums();
	}

	/** Same as loadFromIntent. */
	public static boolean handleResult(Intent data) {
		return loadFromIntent(data);
	}

	/** Same as loadFromIntent. */
	public static boolean hasResult(Intent data) {
		return loadFromIntent(data);
	}

	/** Same as loadFromIntent. */
	public static boolean isVerified(Intent data) {
		return loadFromIntent(data);
	}


	/** Same as getPassNums. */
	public final int[] getCode() {
		return getPassNums();
	}
}
