/*
 * Builds a HoroscopeParsedData from a horoscope XML feed streamed through SAX callbacks.
 * startDocument creates the result, and each "data" element appends a new HoroscopeConteneur;
 * later "date" and "desc" text is written onto that last container. The text read inside a "type"
 * element (DAILY, DAILY2, WEEKLY or MONTHLY) selects which group of localized labels a desc
 * element's first attribute is matched against. The match raises one section flag, and the closing
 * desc tag then stores the buffered text, with the rating attributes, through the matching setter
 * and clears that flag. Read the result through getParsedData once parsing has finished.
 */
package com.galvizo.wakevoice.deskclock.horoscope;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HoroscopeParsingXML extends DefaultHandler {
	
	// =========================================================== 
	// Constants 
	// =========================================================== 
	public static final String URL2_RATING_SEPARATOR = "#";
	
	// ===========================================================
	// Fields 
	// =========================================================== 
	private String CONSTANT_RSS_DATA = "data";
	private String CONSTANT_RSS_DESC = "desc";
	private String CONSTANT_RSS_DATE = "date";
	private String CONSTANT_RSS_TYPE = "type";
	
	/**
	 * Daily section labels in four languages. Any label of a row group raises the same flag, and
	 * each comparison ignores case.
	 */
	private String CONSTANT_RSS_ATTRIBUTE_MOOD_FR = "Humeur";
	private String CONSTANT_RSS_ATTRIBUTE_LOVE_FR = "Amours";
	private String CONSTANT_RSS_ATTRIBUTE_WORK_FR = "Travail";
	private String CONSTANT_RSS_ATTRIBUTE_HEALTH_FR = "Vitalit\ufffd";
	
	private String CONSTANT_RSS_ATTRIBUTE_MOOD_EN = "Mood";
	private String CONSTANT_RSS_ATTRIBUTE_LOVE_EN = "Love";
	private String CONSTANT_RSS_ATTRIBUTE_WORK_EN = "Career";
	private String CONSTANT_RSS_ATTRIBUTE_HEALTH_EN = "Wellness";
	
	private String CONSTANT_RSS_ATTRIBUTE_MOOD_DE = "Stimmung";
	private String CONSTANT_RSS_ATTRIBUTE_LOVE_DE = "Liebe";
	private String CONSTANT_RSS_ATTRIBUTE_WORK_DE = "Beruf";
	private String CONSTANT_RSS_ATTRIBUTE_HEALTH_DE = "Vitalit\ufffdt";
	
	private String CONSTANT_RSS_ATTRIBUTE_MOOD_ES = "Animo";
	private String CONSTANT_RSS_ATTRIBUTE_LOVE_ES = "Amor";
	private String CONSTANT_RSS_ATTRIBUTE_WORK_ES = "Trabajo";
	private String CONSTANT_RSS_ATTRIBUTE_HEALTH_ES = "Vitalitad";
	
	/**
	 * Weekly labels exist only in French and English; "Week-end" is the same in both, so either
	 * constant matches it.
	 */
	private String CONSTANT_RSS_ATTRIBUTE_WEEK_FR = "Semaine";
	private String CONSTANT_RSS_ATTRIBUTE_WEEK_END_FR = "Week-end";
	private String CONSTANT_RSS_ATTRIBUTE_ADVICE_FR = "Conseils";
	
	private String CONSTANT_RSS_ATTRIBUTE_WEEK_EN = "Week";
	private String CONSTANT_RSS_ATTRIBUTE_WEEK_END_EN = "Week-end";
	private String CONSTANT_RSS_ATTRIBUTE_ADVICE_EN = "Advice";
	
	/**
	 * Several monthly labels equal daily ones, such as "Travail" or "Amours". This causes no
	 * clash, because the current type decides which group getRightNameAttribute tests.
	 */
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_OVERVIEW_FR = "Panorama";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_CAREER_FR = "Travail";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_LOVE_FR = "Amours";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_MONEY_FR = "Argent";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_DATES_FR = "Dates cles";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_ADVICES_FR = "Conseils";
	
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_OVERVIEW_EN = "Overview";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_CAREER_EN = "Career";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_LOVE_EN = "Love";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_MONEY_EN = "Money";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_DATES_EN = "Key dates";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_ADVICES_EN = "Advice";
	
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_OVERVIEW_DE = "Panorama";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_CAREER_DE = "Beruf";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_LOVE_DE = "Liebe";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_MONEY_DE = "Geld";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_DATES_DE = "Wichtige daten";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_ADVICES_DE = "R\ufffdte";
	
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_OVERVIEW_ES = "Panorama";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_CAREER_ES = "Trabajo";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_LOVE_ES = "Amor";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_MONEY_ES = "Dinero";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_DATES_ES = "Fechas Claves";
	private String CONSTANT_RSS_ATTRIBUTE_MONTH_ADVICES_ES = "Consejos";
	
	// used to check where is datas
	private boolean inData = false;
	/**
	 * While true, characters stores text in the type field instead of the buffer.
	 */
	private boolean inType = false;
	private boolean inDesc = false;
	
	// used to check which datas we are on
	private boolean inMoodData = false;
	/**
	 * Set in getRightNameAttribute at a desc start tag and cleared in setRightNameAttribute at its
	 * end tag. Each call of either method sets or clears at most one flag.
	 */
	private boolean inLoveData = false;
	private boolean inWorkData = false;
	private boolean inHealthData = false;
	private boolean inWeekData = false;
	private boolean inWeekEndData = false;
	private boolean inAdviceData = false;
	
	private boolean inMonthOverviewData = false;
	private boolean inMonthCareerData = false;
	private boolean inMonthLoveData = false;
	private boolean inMonthMoneyData = false;
	private boolean inMonthDatesData = false;
	private boolean inMonthAdvicesData = false;
	
	/**
	 * The result of the parse; it stays null until startDocument runs.
	 */
	private HoroscopeParsedData myParsedExampleDataSet = null;
	/**
	 * Second attribute of the current desc element. It is reset to null after each desc inside
	 * data.
	 */
	private String currentRating = null;
	/**
	 * Third attribute of the current desc element. Only weekly values include it.
	 */
	private String currentRatename = null;
	/**
	 * Text of the most recent type element. characters overwrites this value rather than
	 * appending, so if SAX splits the text over several calls, only the last piece is kept. A type
	 * element must come before any desc with attributes, since getRightNameAttribute reads this
	 * value.
	 */
	private String type = null;
	
	// ===========================================================
    // Getter & Setter 
    // ===========================================================
	public HoroscopeParsedData getParsedData(){
		// Returns null if no document has been parsed yet.
		return this.myParsedExampleDataSet;
	}
	
	@Override 
	public void startDocument() throws SAXException{
		// A fresh result per document, so reusing the handler drops the previous parse's data.
		this.myParsedExampleDataSet = new HoroscopeParsedData();
	}
	@Override
	public void endDocument() throws SAXException{
	}
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Every start tag replaces the buffer, so only text after the most recent start tag
		// reaches a date or desc value. A child element inside desc would discard the text read
		// before it.
		this.buffer = new StringBuffer();
		if (localName.equalsIgnoreCase(CONSTANT_RSS_DATA)) {
			this.inData = true;
			// Later date and desc values go to this container through getLastHoroscopeParsedData.
			this.myParsedExampleDataSet.getHoroscopeParsedData().add(new HoroscopeConteneur());
		}
		else{
			if(localName.equalsIgnoreCase(CONSTANT_RSS_TYPE)){
				this.inType = true;
			}
			else{
				if (localName.equalsIgnoreCase(CONSTANT_RSS_DESC)) {
					this.inDesc = true;
					// Attributes are read by position: index 0 is the section label, 1 the rating,
					// 2 the rate name. SAX returns null for an index out of range, so absent
					// trailing attributes are skipped.
					if(atts.getLocalName(0)!= null){
						getRightNameAttribute(atts.getValue(0));
						if(atts.getLocalName(1) != null){
							currentRating = atts.getValue(1);
						}
						if(atts.getLocalName(2) != null){
							currentRatename = atts.getValue(2);
						}
					}
				}
			}
		}
	}
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Two independent chains follow, one for data/date and one for type/desc, because a
		// closing tag may need handling by either.
		if (localName.equalsIgnoreCase(CONSTANT_RSS_DATA)) {
			this.inData = false;
		}
		else{
			if (localName.equalsIgnoreCase(CONSTANT_RSS_DATE)){
				if(this.inData){
					// A date outside any data element is ignored. Nulling the buffer makes
					// characters drop text until the next start tag recreates it.
					this.myParsedExampleDataSet.getLastHoroscopeParsedData().setDate(buffer.toString());
					buffer = null;
				}
			}
		}
		// Clearing inType sends later text back to the buffer.
		if(localName.equalsIgnoreCase(CONSTANT_RSS_TYPE)){
			this.inType = false;
		}
		else{
			if (localName.equalsIgnoreCase(CONSTANT_RSS_DESC)){
				this.inDesc = false;
				// The value is stored only inside a data element, on its newest container.
				if(this.inData){
					// Must run before the buffer and ratings are cleared, since it reads all
					// three.
					setRightNameAttribute();
					buffer = null;
					currentRating = null;
					currentRatename = null;
					}
			}
		}
	}
	
	/**
	 * Collects text between a start tag and the matching date or desc end. It is null after those
	 * ends.
	 */
	private StringBuffer buffer;
	@Override 
	public void characters(char[] ch, int start, int length){
		// Text outside a data element is dropped, including any type text there.
		if(this.inData){
			if(this.inType){
				type = new String(ch, start, length);
			}
			else{
				String lecture=new String(ch, start, length);
				
				// The null check covers text that arrives after a date or desc end and before the
				// next start tag.
				if(this.buffer!=null){
					buffer.append(lecture);
				}
			}
		}
	}
	
	/**
	 * Raises the flag for the section named by the label. A label or type that matches nothing
	 * raises no flag, so that desc text is never stored.
	 */
	private void getRightNameAttribute(String nameAttributeName){
		// DAILY and DAILY2 share the same label set and the same four flags.
		if (type.equalsIgnoreCase("DAILY") || type.equalsIgnoreCase("DAILY2")){
			if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MOOD_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MOOD_EN) 
					|| nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MOOD_DE) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MOOD_ES)){
				this.inMoodData = true;
			}
			else{
				if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_LOVE_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_LOVE_EN)
						|| nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_LOVE_DE) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_LOVE_ES)){
					this.inLoveData = true;
				}
				else{
					if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_WORK_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_WORK_EN)||
							nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_WORK_DE) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_WORK_ES)){
						this.inWorkData = true;
					}
					else{
						if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_HEALTH_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_HEALTH_EN)
								|| nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_HEALTH_DE) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_HEALTH_ES)){
							this.inHealthData = true;
						}
					}
				}
			}
		}
		else{
			if (type.equalsIgnoreCase("WEEKLY")){
				// Only the French and English labels are tested for weekly sections.
				if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_WEEK_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_WEEK_EN)){
					this.inWeekData = true;
				}
				else{
					if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_WEEK_END_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_WEEK_END_EN)){
						this.inWeekEndData = true;
					}
					else{
						if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_ADVICE_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_ADVICE_EN)){
							this.inAdviceData = true;
						}
					}
				}
			}
			else{
				// MONTHLY uses its own flags, so its values go to the monthly setters, not the
				// daily ones.
				if (type.equalsIgnoreCase("MONTHLY")){
					if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_OVERVIEW_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_OVERVIEW_EN) ||
							nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_OVERVIEW_DE) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_OVERVIEW_ES)){
						this.inMonthOverviewData = true;
					}
					else{
						if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_CAREER_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_CAREER_EN) ||
							nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_CAREER_DE) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_CAREER_ES)){
							this.inMonthCareerData = true;
						}
						else{
							if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_LOVE_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_LOVE_EN)||
							nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_LOVE_DE) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_LOVE_ES)){
								this.inMonthLoveData = true;
							}
							else{
								if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_MONEY_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_MONEY_EN)||
								nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_MONEY_DE) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_MONEY_ES)){
									this.inMonthMoneyData = true;
								}
								else{
									if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_DATES_FR)||
										nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_DATES_EN) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_DATES_DE) || 
										nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_DATES_ES)){
										this.inMonthDatesData = true;
									}
									else{
										if(nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_ADVICES_FR) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_ADVICES_EN)
												||nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_ADVICES_DE) || nameAttributeName.equalsIgnoreCase(CONSTANT_RSS_ATTRIBUTE_MONTH_ADVICES_ES)){
											this.inMonthAdvicesData = true;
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
	
	/**
	 * Stores the buffered desc text under the first raised flag, in chain order, then lowers that
	 * flag. Daily sections store text#rating: text "Calm day" with rating "3" gives "Calm day#3".
	 * Weekly sections store ratename#rating#text. Monthly sections store only the text and ignore
	 * both ratings. If a rating attribute was absent, string concatenation writes "null" in its
	 * place.
	 */
	private void setRightNameAttribute(){
		if (inMoodData){
			this.myParsedExampleDataSet.getLastHoroscopeParsedData().setMood(buffer.toString() + URL2_RATING_SEPARATOR + currentRating);
			inMoodData = false;
		}
		else{
			if(inLoveData){
				this.myParsedExampleDataSet.getLastHoroscopeParsedData().setLove(buffer.toString() + URL2_RATING_SEPARATOR + currentRating);
				inLoveData = false;
			}
			else{
				if(inWorkData){
					this.myParsedExampleDataSet.getLastHoroscopeParsedData().setWork(buffer.toString() + URL2_RATING_SEPARATOR + currentRating);
					inWorkData = false;
				}
				else{
					if(inHealthData){
						this.myParsedExampleDataSet.getLastHoroscopeParsedData().setHealth(buffer.toString() + URL2_RATING_SEPARATOR + currentRating);
						inHealthData = false;
					}
					
					
				
					else{
						if(inWeekData){
							// Example: rate name "Good", rating "4" and text "Busy week" give
							// "Good#4#Busy week". The text is placed last, so it may contain the
							// separator without shifting the first two parts.
							this.myParsedExampleDataSet.getLastHoroscopeParsedData().setWeek(currentRatename + URL2_RATING_SEPARATOR + currentRating + URL2_RATING_SEPARATOR + buffer.toString());
							inWeekData = false;
						}
						else{
							if(inWeekEndData){
								this.myParsedExampleDataSet.getLastHoroscopeParsedData().setWeekEnd(currentRatename + URL2_RATING_SEPARATOR + currentRating + URL2_RATING_SEPARATOR + buffer.toString());
								inWeekEndData = false;
							}
							else{
								if(inAdviceData){
									this.myParsedExampleDataSet.getLastHoroscopeParsedData().setAdvice(currentRatename + URL2_RATING_SEPARATOR + currentRating + URL2_RATING_SEPARATOR + buffer.toString());
									inAdviceData = false;
								}
								//Debut des datas de mensuel
								else{
									// Monthly values carry no rating, so currentRating and
									// currentRatename are ignored here.
									if(inMonthOverviewData){
										this.myParsedExampleDataSet.getLastHoroscopeParsedData().setOverview(buffer.toString());
										inMonthOverviewData = false;
									}
									else{
										if(inMonthCareerData){
											this.myParsedExampleDataSet.getLastHoroscopeParsedData().setCareer(buffer.toString());
											inMonthCareerData = false;
										}
										else{
											if(inMonthLoveData){
												this.myParsedExampleDataSet.getLastHoroscopeParsedData().setLoveMonth(buffer.toString());
												inMonthLoveData = false;
											}
											else{
												if(inMonthMoneyData){
													this.myParsedExampleDataSet.getLastHoroscopeParsedData().setMoney(buffer.toString());
													inMonthMoneyData = false;
												}
												else{
													if(inMonthDatesData){
														this.myParsedExampleDataSet.getLastHoroscopeParsedData().setDates(buffer.toString());
														inMonthDatesData = false;
													}
													else{
														if(inMonthAdvicesData){
															this.myParsedExampleDataSet.getLastHoroscopeParsedData().setAdvicesMonth(buffer.toString());
															inMonthAdvicesData = false;
														}
													}
												}
											}
										}
									}
								//Fin des datas de mensuel
								}
							}
						}			
					}
				}
			}
		}
	}
	
	
}
