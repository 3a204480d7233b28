/*
 * Pairs each of four modalities with a distinct integer code, 0 to 3, returned by getCode.
 */
package app.cache.model;

import app.cache.shared.enums.CodedEnum;

public enum Modality implements CodedEnum {
	FINAL(0),
	OPEN(1),
	ABSTRACT(2),
	SEALED(3);
	
	public final int code;
	
	private Modality(int code) {
		this.code = code;
	}
	
	@Override
	public final int getCode() {
		return code;
	}
}
