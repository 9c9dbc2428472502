package com.galvizo.wakevoice.deskclock.horoscope;

import android.content.Context;

import com.galvizo.wakevoice.R;

/**
 * Persistence helper for a set of astrological signs, stored in a single integer.
 */
public class HoroscopeSignesPersistance {
	
	/**
	 * Returns the data suffix matching the given sign index (1 to 12).
	 */
	public static String constructReturnDataSignDynamically(int transformedIntegerSign) {
		// Any value outside 1 to 12, including 0 and negatives, falls back to "_belier" below.
		String returnData = "";
		if(transformedIntegerSign == 1){
			returnData = "_belier";
		}
		else{
			if(transformedIntegerSign == 2){
				returnData = "_taureau";
			}
			else{
				if(transformedIntegerSign == 3){
					returnData = "_gemeaux";
				}else{
					if(transformedIntegerSign == 4){
						returnData = "_cancer";
					}else{
						if(transformedIntegerSign == 5){
							returnData = "_lion";
						}else{
							if(transformedIntegerSign == 6){
								returnData = "_vierge";
							}else{
								if(transformedIntegerSign == 7){
									returnData = "_balance";
								}else{
									if(transformedIntegerSign == 8){
										returnData = "_scorpion";
									}else{
										if(transformedIntegerSign == 9){
											returnData = "_sagittaire";
										}else{
											if(transformedIntegerSign == 10){
												returnData = "_capricorne";
											}else{
												if(transformedIntegerSign == 11){
													returnData = "_verseau";
												}
												else{
													if(transformedIntegerSign == 12){
														returnData = "_poissons";
													}
													else{
														//If None has been set we put Belier by default
														returnData = "_belier";
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return returnData;
	}
	
	/**
     * Value semantics for a signes astro set
     */
    public static final class SignesAstro {
                
        /**
         * Bit i (0 to 11) is set when the sign at index i of the display list is selected. 0 means
         * none; 0xfff means all twelve.
         */
        private int mSignesAstro;
        
        // Maps a bit index to the index of the sign name in the display list.
        private static int[] SIGNES_ASTRO_MAP;
                
        static {
        	// Identity map: index 0 keeps the array default of 0, and 1 to 11 map to themselves,
        	// so bit i shows dayList[i].
        	SIGNES_ASTRO_MAP = new int[12];
            
        	SIGNES_ASTRO_MAP[1] = 1;
        	SIGNES_ASTRO_MAP[2] = 2;
        	SIGNES_ASTRO_MAP[3] = 3;
        	SIGNES_ASTRO_MAP[4] = 4;
        	SIGNES_ASTRO_MAP[5] = 5;
        	SIGNES_ASTRO_MAP[6] = 6;
        	SIGNES_ASTRO_MAP[7] = 7;
        	SIGNES_ASTRO_MAP[8] = 8;
        	SIGNES_ASTRO_MAP[9] = 9;
        	SIGNES_ASTRO_MAP[10] = 10;
        	SIGNES_ASTRO_MAP[11] = 11;
        }
        
        /**
         * Creates a SignesAstro object using encoded signs.
         * 
         * @param repeatSet Bit set to create object from. Only 12 bits are used,
         *            each sign maps to a bit.
         */
        public SignesAstro(int repeatSet) {
                // Stored as given. Bits above 11 are kept but never shown by name.
                mSignesAstro = repeatSet;
        }
        
        /**
         * Converts the set of signs into a readable format based on
         * the current locale.
         * 
         * @param context The context within which to do the conversion.
         * @param showNever boolean to indicate whether an empty set should be
         *                  shown as "none" or as an empty string.
         * 
         * @return String representing the set of signs.
         */
        public String toString(Context context, boolean showNever) {
        	int count = 0;

        	StringBuilder ret = new StringBuilder();
        	// Empty and full sets are answered before any name lookup. Any other value is listed
        	// name by name.
        	if (mSignesAstro == 0) {
        		return showNever ? context.getText(R.string.aucun).toString() : "";
        	} else if (mSignesAstro == 0xfff) {
        		return context.getText(R.string.tous).toString();
        	}
        	
        	// Counts every set bit, including those above bit 11. A negative value counts as zero
        	// because the loop needs pp > 0.
        	int pp = mSignesAstro;
		    // Count signs.
		    while (pp > 0) {
		        if ((pp & 1) == 1) count++;
		        pp >>= 1;
		    }
		        
		    String[] dayList =
		        new String[] { context.getString(R.string.astro_belier), context.getString(R.string.astro_taureau),
		        			   context.getString(R.string.astro_gemeaux), context.getString(R.string.astro_cancer),
		        			   context.getString(R.string.astro_lion), context.getString(R.string.astro_vierge),
		        			   context.getString(R.string.astro_balance), context.getString(R.string.astro_scorpion),
		        			   context.getString(R.string.astro_sagittaire), context.getString(R.string.astro_capricorne),
		        			   context.getString(R.string.astro_verseau), context.getString(R.string.astro_poissons)};
        	
        	int cpt = 0;
	        for (int i = 0; i < 12; i++) {
	            if ((mSignesAstro & (1 << i)) != 0) {
	                cpt++;
	                // First one
	                if (cpt == 1) {
	                	ret.append(dayList[SIGNES_ASTRO_MAP[i]]);
	                } else {
	                    // Others if any
	                	ret.append(dayList[SIGNES_ASTRO_MAP[i]]);
	                }
	                // The separator follows every name but the last. With bits 0 and 2 set, count
	                // starts at 2 and the output is first name, separator, third name.
	                if (--count > 0) {
            			ret.append(context.getText(R.string.day_concat));
            		}
	            }
	        }
        	
        	return ret.toString();
        }
        
        /**
         * Determine if a specific sign is set.
         * 
         * @param signeAstro sign to check
         * 
         * @return true if the sign is set.
         */
        private boolean isSet(int signeAstro) {
            // Only called with 0 to 11, where the masked value is positive when set.
            return ((mSignesAstro & (1 << signeAstro)) > 0);
        }
        
        
        /**
         * Turn on/off a sign.
         * 
         * @param signeAstro sign to set
         * @param set state to set it to
         */
        public void set(int signeAstro, boolean set) {
            if (set) {
            	// signeAstro is a bit index. Only 0 to 11 are shown by toString or reported by
            	// getBooleanArray.
            	mSignesAstro |= (1 << signeAstro);
            } else {
            	mSignesAstro &= ~(1 << signeAstro);
            }
        }
        
        /**
         * Set the instance to duplicate the parameter.
         * 
         * @param sa SignesAstro instance to duplicate
         */
        public void set(SignesAstro sa) {
        	mSignesAstro = sa.mSignesAstro;
        }
        
        /**
         * Set the instance to the value coded in the parameter
         * 
         * @param signesAstro value to set instance to (as coded signs)
         */
        public void set(int signesAstro) {
        	mSignesAstro = signesAstro;
        }
        
        /**
         * Returns the signs as an encoded integer.
         * 
         * @return Encoded signs.
         */
        public int getCoded() {
            return mSignesAstro;
        }
        
        /**
         * Create an array of boolean variables indicating which signs are set.
         * 
         * @return Array indicating which signs are set.
         */
        public boolean[] getBooleanArray() {
        	// Element i mirrors bit i.
        	boolean[] ret = new boolean[12];
        	for (int i = 0; i < 12; i++) {
        		ret[i] = isSet(i);
        	}
            return ret;
        }
        
        /**
         * Returns a boolean to indicate whether this instance has any signs
         * set.
         * 
         * @return boolean indicating if any signs are set.
         */
        public boolean isRepeatSet() {
            // True for any set bit, even one above bit 11 that is never displayed.
            return mSignesAstro != 0;
        }
    }

}
