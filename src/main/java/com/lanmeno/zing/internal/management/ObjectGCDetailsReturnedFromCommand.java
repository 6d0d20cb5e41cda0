/*
 * Checks the nested Object[] returned by a GC-details command, then serves its parts through
 * getters and typed element accessors. The constructor walks the array in a fixed order. Slots 2
 * and 3 hold a key array and a value array. Slots 4, 6, 8 and 10 must hold the section names
 * memoryUsageAtStartOfGc, memoryUsageAtEndOfGc, gcPauseDetails and maxGcPauseDetails, and each
 * following slot holds that section. A section is a parameter-name array, a Long entry count of at
 * most 100, then exactly that many entries. Any mismatch sets the shared _isErrorDuringProcessing
 * flag and stops parsing, and the typed accessors return 0 or false while that flag is set.
 */
package com.lanmeno.zing.internal.management;

/**
 * Inherited fields such as _returnObjArray, _lengthOfReturnObjArray, _numberOfMessageReturnValues
 * and the error flags are read here but declared in the base class.
 */
class ObjectGCDetailsReturnedFromCommand extends ObjectReturnedFromCommand
{
	/**
	 * Upper bound on the Long entry count of every section. It is checked before the ...Values
	 * arrays are allocated, so a very large count is rejected rather than allocated. A negative
	 * count passes this test but then fails the length match, because length minus 2 is never
	 * negative.
	 */
	private static final int maxNumberOfReturnElements = 100;
	/**
	 * Arrays taken from slots 2 and 3 of the returned array; the typed getReturnedElementAs...
	 * accessors read only _valueObjArray.
	 */
	private Object[] _keyObjArray;
	private Object[] _valueObjArray;
	
	/**
	 * Each section appears twice. The plain field is the whole section array as received, with the
	 * parameter names at [0] and the count at [1]. The ...Values field holds only the entry arrays
	 * copied out of positions 2 onward.
	 */
	private Object[] _valueObjArrayMemoryUsageAtStartOfGC;
	private Object[] _valueObjArrayMemoryUsageAtStartOfGCValues;
	
	private Object[] _valueObjArrayMemoryUsageAtEndOfGC;
	private Object[] _valueObjArrayMemoryUsageAtEndOfGCValues;
	
	private Object[] _valueObjArrayGCPauseDetails;
	private Object[] _valueObjArrayGCPauseDetailsValues;
	
	private Object[] _valueObjArrayMaxGCPauseDetails;
	private Object[] _valueObjArrayMaxGCPauseDetailsValues;
	
	/**
	 * Exact, case-sensitive names that must sit in the slot just before each section; any other
	 * object there ends parsing with an error.
	 */
	private static final String memoryUsageAtStartOfGC = "memoryUsageAtStartOfGc";
	private static final String memoryUsageAtEndOfGC = "memoryUsageAtEndOfGc";
	private static final String gcPauseDetails = "gcPauseDetails";
	private static final String maxGCPauseDetails = "maxGcPauseDetails";
	
	/**
	 * Method labels passed as the source tag to Utils.printErrorMessage.
	 */
	private static final String ObjectGCDetailsReturnedFromCommand_init = "ObjectGCDetailsReturnedFromCommand.init";
	private static final String ObjectGCDetailsReturnedFromCommand_getReturnData = "ObjectGCDetailsReturnedFromCommand.getReturnData";
	private static final String ObjectGCDetailsReturnedFromCommand_getReturnedObject = "ObjectGCDetailsReturnedFromCommand.getReturnedObject";
	private static final String ObjectGCDetailsReturnedFromCommand_getReturnedElementAsInt = "ObjectGCDetailsReturnedFromCommand.getReturnedElementAsInt";
	private static final String ObjectGCDetailsReturnedFromCommand_getReturnedElementAsLong = "ObjectGCDetailsReturnedFromCommand.getReturnedElementAsLong";
	private static final String ObjectGCDetailsReturnedFromCommand_getReturnedElementAsDouble = "ObjectGCDetailsReturnedFromCommand.getReturnedElementAsDouble";
	private static final String ObjectGCDetailsReturnedFromCommand_getReturnedElementAsBoolean =  "ObjectGCDetailsReturnedFromCommand.getReturnedElementAsBoolean";
	
	public ObjectGCDetailsReturnedFromCommand(String objectType, String objectName, String messageName,
			Object returnObjArray, int numberOfMessageReturnValues)
	{
		super(objectType, objectName, messageName, returnObjArray, numberOfMessageReturnValues, 2);
		// Every output starts as null, so a constructor that returns early leaves all unparsed
		// sections null, and their getters return null.
		_keyObjArray = null;
		_valueObjArray = null;
		_valueObjArrayMemoryUsageAtStartOfGC = null; 
		_valueObjArrayMemoryUsageAtStartOfGCValues = null;
		_valueObjArrayMemoryUsageAtEndOfGC = null;
		_valueObjArrayMemoryUsageAtEndOfGCValues = null;
		_valueObjArrayGCPauseDetails = null;
		_valueObjArrayGCPauseDetailsValues = null;
		_valueObjArrayMaxGCPauseDetails = null;
		_valueObjArrayMaxGCPauseDetailsValues = null;

		// Parsing is skipped entirely if the base class already recorded an error or exception.
		if(isErrorOrExceptionDuringProcessing()) return;

		// A length mismatch is logged with both numbers and stops parsing before any fixed slot is
		// read.
		int expectedReturnLength = _numberOfMessageReturnValues * _numberOfReturnObjArrayEntriesPerReturnValue + _numberOfReturnObjArrayMetaDataElements;
		// expected length is the Object[] with the return values PLUS an Object[] key array pointing to that which
		// is passed into the command for the names of the return values
		if (expectedReturnLength != _lengthOfReturnObjArray)
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_init, "Return ObjArray length differs from the expected. "
					+ "Expected length is: " + expectedReturnLength
					+ " Length of the Object array returned is: " + _lengthOfReturnObjArray);
			_isErrorDuringProcessing = true;
			return;
		}
		// Both the key array in slot 2 and the value array in slot 3 must have exactly this many
		// elements.
		int numberOfExpectedParametersGCDetails = ReturnValuesToParametersGCDetails.numberOfExpectedParametersGCDetails();
		
		// getReturnData clears the error flag when it succeeds and sets it when it fails, so the
		// flag has to be tested right after each call.
		_keyObjArray = getReturnData(_returnObjArray, 2, numberOfExpectedParametersGCDetails, "key");
		if (isErrorOrExceptionDuringProcessing()) 
		{
			//getReturnData will have already printed an error message
			_isErrorDuringProcessing = true;
			return;
		}
		
		_valueObjArray = getReturnData(_returnObjArray, 3, numberOfExpectedParametersGCDetails, "value");
		if (isErrorOrExceptionDuringProcessing()) 
		{
			//getReturnData will have already printed an error message
			_isErrorDuringProcessing = true;
			return;
		}
		
		int numberOfExpectedParametersMemoryUsage = ReturnValuesToParametersMemoryUsage.numberOfExpectedParametersMemoryUsage();
		// One counter serves all four entry loops and is reset to 0 before each later loop. It is
		// a long so it compares directly with the Long count, and the (int) casts stay in range
		// because the count is capped at 100.
		long vsize = 0;
		Object genericKeyStartOfGC = _returnObjArray[4];
		// Because instanceof is false for null, the String test alone would reject a null slot. A
		// wrong or missing name here leads to the error branch at the end of the constructor.
		if (genericKeyStartOfGC != null && genericKeyStartOfGC instanceof String && memoryUsageAtStartOfGC.equals(genericKeyStartOfGC))
		{
			Object memoryUsageAtStartOfGCValue = _returnObjArray[5];
			if(memoryUsageAtStartOfGCValue != null)
			{
				if (!(memoryUsageAtStartOfGCValue.getClass().isArray())) 
				{
					_isErrorDuringProcessing = true;
					return;
				}
				else // is an array
				{
					// Expected shape, for example with count 3: {names[], 3L, entry0[], entry1[],
					// entry2[]}, which is length 5.
					_valueObjArrayMemoryUsageAtStartOfGC = (Object[])_returnObjArray[5]; // _returnObjArray[5]
					// first check the length is valid
					int lengthOfValueArray = _valueObjArrayMemoryUsageAtStartOfGC.length;
					// An empty section array is rejected before element 0 is touched.
					if (lengthOfValueArray < 1)
					{
						_isErrorDuringProcessing = true;
						return;
					}
					// next check the length of the key (parameter) information
					if (!(_valueObjArrayMemoryUsageAtStartOfGC[0].getClass().isArray()))
					{
						_isErrorDuringProcessing = true;
						return;
					}
					else // is an array
					{
						// The names array must have exactly as many elements as the memory-usage
						// parameter count, which each entry must also have.
						if((((Object[])_valueObjArrayMemoryUsageAtStartOfGC[0]).length) != numberOfExpectedParametersMemoryUsage) 
						{
							_isErrorDuringProcessing = true;
							return;
						}
						// check there is a size for how many entries there are
						if((lengthOfValueArray < 2) || !(_valueObjArrayMemoryUsageAtStartOfGC[1] instanceof Long))  																				
						{
							_isErrorDuringProcessing = true;
							return;
						}
						// check the length of the value is not greater than the maximum allowed
						long sizeFromArray = ((Long)_valueObjArrayMemoryUsageAtStartOfGC[1]);
						if(sizeFromArray > maxNumberOfReturnElements)
						{
							_isErrorDuringProcessing = true;
							return;
						}
						// first two elements are the parameter names and the size, not values
						if ( (lengthOfValueArray - 2) == sizeFromArray)
						{
							if (TRACE)
							{
								System.out.println("GCDetails added array for: " + memoryUsageAtStartOfGC +
										" with length: " + lengthOfValueArray + " number of parameters: " + numberOfExpectedParametersMemoryUsage);
							}
							// Reached only when length minus 2 equals the count. For count 3 and
							// length 5, the loop below fills three slots from positions 2, 3 and
							// 4.
							_valueObjArrayMemoryUsageAtStartOfGCValues = new Object[(int)sizeFromArray];
							// An entry that is null, not an Object[], or of the wrong length stops
							// the constructor at its first failure, leaving the remaining slots of
							// the Values array null.
							for(; vsize < sizeFromArray; vsize++)
							{
								// Each entry must be an Object[] whose length equals the parameter
								// count. getReturnData sets the error flag for a bad entry, and
								// processing ends there.
								_valueObjArrayMemoryUsageAtStartOfGCValues[(int)vsize] = getReturnData(_valueObjArrayMemoryUsageAtStartOfGC,
								2+(int)vsize, numberOfExpectedParametersMemoryUsage, "GCDetailsGCMemoryUsage");
								if(isErrorOrExceptionDuringProcessing()) return;
							}
						}
						else
						{
							_isErrorDuringProcessing = true;
							return;
						}
						// currentLength is the slot index of the array returned by the command. It
						// starts at the start-of-GC section (5), and each increment moves to the
						// next name or section slot: 6, 7, 8, 9, 10, 11.
						int currentLength = 5;
						
						// The end-of-GC section uses the same memory-usage parameter count as the
						// start section.
						int numberOfExpectedParametersMemoryUsageAtEnd = ReturnValuesToParametersMemoryUsage.numberOfExpectedParametersMemoryUsage();
						currentLength++;
						
						// Slot 6 must name the end-of-GC section, or parsing fails in the matching
						// else branch further down.
						Object genericKeyEndOfGC = _returnObjArray[currentLength];
						if (genericKeyEndOfGC != null && genericKeyEndOfGC instanceof String && memoryUsageAtEndOfGC.equals(genericKeyEndOfGC))
						{
							currentLength++;
							Object memoryUsageAtEndOfGCValue = _returnObjArray[currentLength];
							if(memoryUsageAtEndOfGCValue != null)
							{
								if (!(memoryUsageAtEndOfGCValue.getClass().isArray())) 
								{
									_isErrorDuringProcessing = true;
									return;
								}
								else // is an array
								{
									// The checks from here on mirror the start section: a
									// non-empty array, a names array of the parameter length, a
									// Long count of at most 100, and length equal to count plus 2.
									_valueObjArrayMemoryUsageAtEndOfGC = (Object[])_returnObjArray[currentLength];
									// first check the length is valid
									int lengthOfValueArrayEndOfGC = _valueObjArrayMemoryUsageAtEndOfGC.length;
									if (lengthOfValueArrayEndOfGC < 1)
									{
										_isErrorDuringProcessing = true;
										return;
									}
									// next check the length of the key (parameter) information
									if (!(_valueObjArrayMemoryUsageAtEndOfGC[0].getClass().isArray()))
									{
										_isErrorDuringProcessing = true;
										return;
									}
									else // is an array
									{
										if((((Object[])_valueObjArrayMemoryUsageAtEndOfGC[0]).length) != numberOfExpectedParametersMemoryUsageAtEnd) 
										{					
											_isErrorDuringProcessing = true;
											return;
										}
										// check there is a size for how many entries there are
										if((lengthOfValueArrayEndOfGC < 2) || !(_valueObjArrayMemoryUsageAtEndOfGC[1] instanceof Long))  																				
										{
											_isErrorDuringProcessing = true;
											return;
										}
										// check the length is not greater than the maximum allowed
										long sizeFromArrayEnd = ((Long)_valueObjArrayMemoryUsageAtEndOfGC[1]);
										if(sizeFromArrayEnd > maxNumberOfReturnElements)
										{
											_isErrorDuringProcessing = true;
											return;
										}
										// first two elements are the parameter names and the size, not values
										if ( (lengthOfValueArrayEndOfGC - 2) == sizeFromArrayEnd)
										{
											if (TRACE)
											{
												System.out.println("GCDetails added array for: " + memoryUsageAtEndOfGC +
														" with length: " + lengthOfValueArrayEndOfGC + " number of parameters: " + numberOfExpectedParametersMemoryUsageAtEnd);
											}
											_valueObjArrayMemoryUsageAtEndOfGCValues = new Object[(int)sizeFromArrayEnd];
											// vsize is reset because the start-section loop left
											// it at that section's count.
											for(vsize = 0; vsize < sizeFromArrayEnd; vsize++)
											{
												_valueObjArrayMemoryUsageAtEndOfGCValues[(int)vsize] = getReturnData(_valueObjArrayMemoryUsageAtEndOfGC, 
												2+(int)vsize, numberOfExpectedParametersMemoryUsageAtEnd, "GCDetailsGCMemoryUsage");
												if(isErrorOrExceptionDuringProcessing()) return;
											}
										}
										else
										{
											_isErrorDuringProcessing = true;
											return;
										}
										
										// This one pause-details count is used for both the
										// gcPauseDetails section and the maxGcPauseDetails
										// section.
										int numberOfExpectedParametersPauseDetails = ReturnValuesToParametersPauseDetails.numberOfExpectedParametersPauseDetails();
										currentLength++;
										// Slot 8 must name the pause-details section.
										Object genericKeyGCPauseDetails = _returnObjArray[currentLength];
										if (genericKeyGCPauseDetails != null && genericKeyGCPauseDetails instanceof String && gcPauseDetails.equals(genericKeyGCPauseDetails))
										{
											currentLength++;
											Object GCPauseDetailsValue = _returnObjArray[currentLength];
											if(GCPauseDetailsValue != null)
											{
												if (!(GCPauseDetailsValue.getClass().isArray())) 
												{
													_isErrorDuringProcessing = true;
													return;
												}
												else // is an array
												{
													// Same structural checks as the memory-usage
													// sections, but the names array and each entry must
													// match the pause-details parameter count.
													_valueObjArrayGCPauseDetails = (Object[])_returnObjArray[currentLength];
													// first check the length is valid
													int lengthOfValueArrayGCPauseDetails = _valueObjArrayGCPauseDetails.length;
													if (lengthOfValueArrayGCPauseDetails < 1)
													{
														_isErrorDuringProcessing = true;
														return;
													}
													// next check the length of the key (parameter) information
													if (!(_valueObjArrayGCPauseDetails[0].getClass().isArray()))
													{
														_isErrorDuringProcessing = true;
														return;
													}
													else // is an array
													{
														if((((Object[])_valueObjArrayGCPauseDetails[0]).length) != numberOfExpectedParametersPauseDetails) 
														{
															_isErrorDuringProcessing = true;
															return;
														}
														// check there is a size for how many entries there are
														if((lengthOfValueArrayGCPauseDetails < 2) || !(_valueObjArrayGCPauseDetails[1] instanceof Long))  																				
														{
															_isErrorDuringProcessing = true;
															return;
														}
														// check the length is not greater than the maximum allowed
														long sizeFromArrayGCPauseDetails = ((Long)_valueObjArrayGCPauseDetails[1]);
														if(sizeFromArrayGCPauseDetails > maxNumberOfReturnElements)
														{
															_isErrorDuringProcessing = true;
															return;
														}
														// first two elements are the parameter names and the size, not values
														if ( (lengthOfValueArrayGCPauseDetails - 2) == sizeFromArrayGCPauseDetails)
														{
															if (TRACE)
															{
																System.out.println("GCDetails added array for: " + gcPauseDetails +
																		" with length: " + lengthOfValueArrayGCPauseDetails + " number of parameters: " + numberOfExpectedParametersPauseDetails);
															}
															_valueObjArrayGCPauseDetailsValues = new Object[(int)sizeFromArrayGCPauseDetails];
															for(vsize = 0; vsize < sizeFromArrayGCPauseDetails; vsize++)
															{
																// Each pause entry is copied from position 2 plus
																// vsize of the section array.
																_valueObjArrayGCPauseDetailsValues[(int)vsize] = getReturnData(_valueObjArrayGCPauseDetails,
																		2+(int)vsize, numberOfExpectedParametersPauseDetails, "GCDetailsGCPauseDetails");
																if(isErrorOrExceptionDuringProcessing()) return;
															}
														}
														else
														{
															_isErrorDuringProcessing = true;
															return;
														}
														
														currentLength++;
														// Slot 10 must name the max-pause section, which is
														// the last one parsed.
														Object genericKeyMaxGCPauseDetails = _returnObjArray[currentLength];
														if (genericKeyMaxGCPauseDetails != null && genericKeyMaxGCPauseDetails instanceof String && maxGCPauseDetails.equals(genericKeyMaxGCPauseDetails))
														{
															currentLength++;
															Object maxGCPauseDetailsValue = _returnObjArray[currentLength];
															if(maxGCPauseDetailsValue != null)
															{
																if (!(maxGCPauseDetailsValue.getClass().isArray())) 
																{
																	_isErrorDuringProcessing = true;
																	return;
																}
																else // is an array
																{
																	_valueObjArrayMaxGCPauseDetails = (Object[])_returnObjArray[currentLength];
																	// first check the length is valid
																	int lengthOfValueArrayMaxGCPauseDetails = _valueObjArrayMaxGCPauseDetails.length;
																	if (lengthOfValueArrayMaxGCPauseDetails < 1)
																	{
																		_isErrorDuringProcessing = true;
																		return;
																	}
																	// next check the length of the key (parameter) information
																	if (!(_valueObjArrayMaxGCPauseDetails[0].getClass().isArray()))
																	{
																		_isErrorDuringProcessing = true;
																		return;
																	}
																	else // is an array
																	{
																		// The max-pause names array is checked against the
																		// same pause-details count as the previous section.
																		if((((Object[])_valueObjArrayMaxGCPauseDetails[0]).length) != numberOfExpectedParametersPauseDetails) 
																		{
																			_isErrorDuringProcessing = true;
																			return;
																		}
																		// check there is a size for how many entries there are
																		if((lengthOfValueArrayMaxGCPauseDetails < 2) || !(_valueObjArrayMaxGCPauseDetails[1] instanceof Long))  																				
																		{
																			_isErrorDuringProcessing = true;
																			return;
																		}
																		// check the length is not greater than the maximum allowed
																		long sizeFromArrayMaxGCPauseDetails = ((Long)_valueObjArrayMaxGCPauseDetails[1]);
																		if(sizeFromArrayMaxGCPauseDetails > maxNumberOfReturnElements)
																		{
																			_isErrorDuringProcessing = true;
																			return;
																		}
																		// first two elements are the parameter names and the size, not values
																		if ( (lengthOfValueArrayMaxGCPauseDetails - 2) == sizeFromArrayMaxGCPauseDetails)
																		{
																			if (TRACE)
																			{
																				System.out.println("GCDetails added array for: " + maxGCPauseDetails +
																						" with length: " + lengthOfValueArrayMaxGCPauseDetails + " number of parameters: " + numberOfExpectedParametersPauseDetails);
																			}
																			_valueObjArrayMaxGCPauseDetailsValues = new Object[(int)sizeFromArrayMaxGCPauseDetails];
																			for(vsize = 0; vsize < sizeFromArrayMaxGCPauseDetails; vsize++)
																			{
																				// Stops at the first bad entry, as the earlier loops
																				// do.
																				_valueObjArrayMaxGCPauseDetailsValues[(int)vsize] = getReturnData(_valueObjArrayMaxGCPauseDetails, 
																						2+(int)vsize, numberOfExpectedParametersPauseDetails, "GCDetailsMaxGCPauseDetails");
																				if(isErrorOrExceptionDuringProcessing()) return;
																			}
																		}
																		else
																		{
																			_isErrorDuringProcessing = true;
																			return;
																		}
																
																		// Final gate before reporting success. A null
																		// section array or a flag still set here is logged
																		// only in verbose mode and marks the whole result as
																		// failed.
																		if (_valueObjArrayMemoryUsageAtStartOfGC == null ||
																				_valueObjArrayGCPauseDetails == null ||
																				_valueObjArrayMaxGCPauseDetails == null ||
																				isErrorOrExceptionDuringProcessing() == true)
																		{
																			if (Utils.VERBOSE_MODE) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_init, "ERROR: GCDetails array processing failed"
																				+ " in processing MemoryUsage or PauseDetails return values.");
																			_isErrorDuringProcessing = true;
																			return;
																		}
																		// The entry loops above stop at the first bad entry,
																		// so the flag is cleared only when every section
																		// passed.
																		_isErrorDuringProcessing = false;
																		return;
																	}
																}
															}
															else 
															{
																// Slot 11, the max-pause section, was null.
																_isErrorDuringProcessing = true;
																return;
															}
														}
														else 
														{
															// Slot 10 did not hold the expected max-pause name.
															_isErrorDuringProcessing = true;
															return;
														}
									
													}
												}
											}
											else 
											{
												// Slot 9, the pause-details section, was null.
												_isErrorDuringProcessing = true;
												return;
											}
										}
										else 
										{
											// Slot 8 did not hold the expected pause-details name.
											_isErrorDuringProcessing = true;
											return;
										}
									}
								}
							}
							else 
							{
								// Slot 7, the end-of-GC section, was null.
								_isErrorDuringProcessing = true;
								return;
							}
						}
						else 
						{
							// Slot 6 did not hold the expected end-of-GC name.
							_isErrorDuringProcessing = true;
							return;
						}
					}
				}
			}
			else 
			{
				// Slot 5, the start-of-GC section, was null.
				_isErrorDuringProcessing = true;
				return;
			}
		}
		else 
		{
			// Slot 4 did not hold the expected start-of-GC name.
			_isErrorDuringProcessing = true;
			return;
		}
		
	}
	
	/**
	 * Returns the slot-2 array, which is null if the constructor stopped before reading it.
	 */
	Object[] getKeyObjArray()
	{
		return _keyObjArray;
	}
	
	Object[] getValueObjArray()
	{
		return _valueObjArray;
	}
	
	/**
	 * These return whole section arrays, including the names array at [0] and the Long count at
	 * [1], not just the entries.
	 */
	Object[] getValueObjArrayMemoryUsageAtStartOfGC()
	{
		return _valueObjArrayMemoryUsageAtStartOfGC;
	}
	
	Object[] getValueObjArrayMemoryUsageAtEndOfGC()
	{
		return _valueObjArrayMemoryUsageAtEndOfGC;
	}
	
	Object[] getValueObjArrayGCPauseDetails()
	{
		return _valueObjArrayGCPauseDetails;
	}
	
	Object[] getValueObjArrayMaxGCPauseDetails()
	{
		return _valueObjArrayMaxGCPauseDetails;
	}
	
	/**
	 * These return only the entry arrays, indexed from 0. Each is null if parsing ended before
	 * that section was reached.
	 */
	Object[] getValueObjArrayMemoryUsageAtStartOfGCValueArray()
	{
		return _valueObjArrayMemoryUsageAtStartOfGCValues;
	}
	
	Object[] getValueObjArrayMemoryUsageAtEndOfGCValueArray()
	{
		return _valueObjArrayMemoryUsageAtEndOfGCValues;
	}
	
	Object[] getValueObjArrayGCPauseDetailsValueArray()
	{
		return _valueObjArrayGCPauseDetailsValues;
	}
	
	Object[] getValueObjArrayMaxGCPauseDetailsValueArray()
	{
		return _valueObjArrayMaxGCPauseDetailsValues;
	}
	
	// Start get the length of different return values
	int getLengthOfMemoryUsageAtStartOfGCValueArray()
	{
		// These read .length directly, so they throw NullPointerException unless the matching
		// section was parsed; call them only after construction succeeded.
		return _valueObjArrayMemoryUsageAtStartOfGCValues.length;
	}
	
	int getLengthOfMemoryUsageAtEndOfGCValueArray()
	{
		return _valueObjArrayMemoryUsageAtEndOfGCValues.length;
	}
	
	int getLengthOfGCPauseDetailsValueArray()
	{
		return _valueObjArrayGCPauseDetailsValues.length;
	}
	
	int getLengthOfMaxGCPauseDetailsValueArray()
	{
		return _valueObjArrayMaxGCPauseDetailsValues.length;
	}
	// End get the length of different return values
	
	// Start get return keys
	Object[] getValueObjArrayMemoryUsageAtStartOfGCKeyArray()
	{
		// Each key array is element 0 of its section, found through the shared helper below.
		return getValueObjArrayKeyArray(_valueObjArrayMemoryUsageAtStartOfGC);
	}
	
	Object[] getValueObjArrayMemoryUsageAtEndOfGCKeyArray()
	{
		return getValueObjArrayKeyArray(_valueObjArrayMemoryUsageAtEndOfGC);
	}
	
	Object[] getValueObjArrayGCPauseDetailsKeyArray()
	{
		return getValueObjArrayKeyArray(_valueObjArrayGCPauseDetails);
	}
	
	Object[] getValueObjArrayMaxGCPauseDetailsKeyArray()
	{
		return getValueObjArrayKeyArray(_valueObjArrayMaxGCPauseDetails);
	}
	
	private Object[] getValueObjArrayKeyArray(Object[] valueObjArray)
	{
		// Requires at least two elements, the names array and the count, which every section that
		// passed the constructor has. Otherwise, or if element 0 is not an array, the result is
		// null.
		if(valueObjArray.length > 1)
		{
			Object v = valueObjArray[0];
			if(v != null && v.getClass().isArray()) return (Object[])valueObjArray[0];
		}
		return null;
	}
	// End get return keys
	
	public Object[] getReturnData(Object[] objOfObjs,int pos, int number, String type)
	{
		// Validates that objOfObjs[pos] is a non-null Object[] of exactly number elements. The
		// type string appears only in error messages.
		if(objOfObjs[pos] == null)
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnData, "Return ObjArray " + type + " Object array is not initialized. "
					+ "Expected " + type + " Object array with length: " + number);
			_isErrorDuringProcessing = true;
			return null;
		}
		else if( !(objOfObjs[pos] instanceof Object[]))
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnData,
					"The " + type + " Object array returned from the Command ObjArray must be an Object[]");
			_isErrorDuringProcessing = true;
			return null;
		}
		int length = ((Object[])objOfObjs[pos]).length;
		if (number != length)
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnData, "Return " + type + " ObjArray length differs from the expected. "
					+ "Expected length is: " + number + " Length of the " + type +
					" Object array returned is: " + length);
			_isErrorDuringProcessing = true;
			return null;
		}
		// A successful call clears the shared flag, which would hide an error set earlier. The
		// constructor relies on this by returning as soon as any call fails.
		_isErrorDuringProcessing = false;
		return (Object[])objOfObjs[pos];
	}
	
	/**
	 * Index numberOfTheReturnValue is 1-based: 1 reads theValueArray[0]. It is range-checked
	 * against _numberOfMessageReturnValues, not against the length of theValueArray.
	 */
	public Object getReturnedObject(Object[] theValueArray, int numberOfTheReturnValue)
	{
		Object retObj;
		// Once the flag is set, every later read returns null without looking at the array.
		if (isErrorOrExceptionDuringProcessing() == true)
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedObject, "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
			return null;
		}
		if (numberOfTheReturnValue < 1 || numberOfTheReturnValue > _numberOfMessageReturnValues)
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedObject, "Requested index to use to access return value: "
					+ numberOfTheReturnValue + " is either less than the minimum of 1 or greater than the maximum: " + _numberOfMessageReturnValues);
			_isErrorDuringProcessing = true;
			return null;			
		}
		else
		{
			if (TRACE)
			{
				System.out.println(ObjectGCDetailsReturnedFromCommand_getReturnedObject + "numberOfTheReturnValue: " + numberOfTheReturnValue);
				System.out.println(toString());
			}
			if (theValueArray[numberOfTheReturnValue - 1] != null) 
			{
				retObj = theValueArray[numberOfTheReturnValue - 1];
			}
			else
			{
				// Unlike the other failures, this message is printed whether or not
				// printErrorMessagesOn is set.
				Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedObject, "For the return object: "
						+ numberOfTheReturnValue + " The corresponding element in the Object[] has an index of: " +
						(numberOfTheReturnValue - 1) + " that accesses a null entry in the Object[]");
				_isErrorDuringProcessing = true;
				return null;
			}
		}
		return retObj;
	}

	/**
	 * Reads from the slot-3 value array. A return of 0 is also the failure value, so callers must
	 * check the error flag to tell it apart from a real 0.
	 */
	@Override
	public int getReturnedElementAsInt(int numberOfTheReturnValue)
	{
		int retInt;
		Object retObj = getReturnedObject(_valueObjArray, numberOfTheReturnValue);
		// This catches both a failure inside getReturnedObject and an error that was already
		// present, because the flag is shared.
		if (isErrorOrExceptionDuringProcessing() == true)
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsInt, "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
			return 0;
		}
		// There is no widening: a Long or Short at this position fails and sets the flag. This
		// failure message is gated by VERBOSE_MODE, while the other accessors use
		// printErrorMessagesOn.
		if (!(retObj instanceof Integer))
		{
			if (Utils.VERBOSE_MODE) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsInt, "Return value: " + numberOfTheReturnValue + " must be type java.lang.Integer");
			_isErrorDuringProcessing = true;
			return 0;
		}
		else
		{
			retInt = (int)((Integer)retObj);
			if (TRACE) System.out.println(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsInt + " returning: " + retInt);
		}
		return retInt;
	}
	
	/**
	 * Same flow as the int accessor, but it requires a java.lang.Long and returns 0 on any
	 * failure.
	 */
	@Override
	public long getReturnedElementAsLong(int numberOfTheReturnValue)
	{
		long retLong = 0;
		Object retObj = getReturnedObject(_valueObjArray, numberOfTheReturnValue);
		if (isErrorOrExceptionDuringProcessing() == true)
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsLong, "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
			return 0;
		}
		if (!(retObj instanceof Long))
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsLong, "Return value: " + numberOfTheReturnValue + " must be type java.lang.Long");
			_isErrorDuringProcessing = true;
			return retLong;
		}
		else
		{
			retLong = (long)((Long)retObj);
			if (TRACE) System.out.println(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsLong + " returning: " + retLong);
		}
		return retLong;
	}
	
	/**
	 * Requires a java.lang.Double. An Integer or Long at this position is rejected and 0 is
	 * returned.
	 */
	@Override
	public double getReturnedElementAsDouble(int numberOfTheReturnValue)
	{
		double retDouble;
		double retDoubleNull = 0;
		Object retObj = getReturnedObject(_valueObjArray, numberOfTheReturnValue);
		if (isErrorOrExceptionDuringProcessing() == true)
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsDouble, "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
			return retDoubleNull;
		}
		if (!(retObj instanceof Double))
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsDouble, "Return value: " + numberOfTheReturnValue + " must be type java.lang.Double");
			_isErrorDuringProcessing = true;
			return retDoubleNull;
		}
		else
		{
			retDouble = (double)((Double)retObj);
			if (TRACE) System.out.println(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsDouble + " returning: " + retDouble);
		}
		return retDouble;
	}
	
	/**
	 * Requires a java.lang.Boolean. A false result is ambiguous in the same way as 0 in the
	 * numeric accessors.
	 */
	@Override
	public boolean getReturnedElementAsBoolean(int numberOfTheReturnValue)
	{
		boolean retBoolean;
		Object retObj = getReturnedObject(_valueObjArray, numberOfTheReturnValue);
		if (isErrorOrExceptionDuringProcessing() == true)
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsBoolean, "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
			_isErrorDuringProcessing = true;
			return false;
		}
		if (!(retObj instanceof Boolean))
		{
			if (Utils.printErrorMessagesOn) Utils.printErrorMessage(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsBoolean, "Return value: " + numberOfTheReturnValue + " must be type java.lang.Boolean");		
			_isErrorDuringProcessing = true;
			return false;
		}
		else
		{
			retBoolean = (boolean)((Boolean)retObj);
			if (TRACE) System.out.println(ObjectGCDetailsReturnedFromCommand_getReturnedElementAsBoolean + " returning: " + retBoolean);
		}
		return retBoolean;
	}
	
	/**
	 * Reports only the base-class state and flags, not the section arrays. getReturnedObject
	 * prints it when TRACE is on.
	 */
	@Override
	public String toString()
	{
		return ("ObjectGCDetailsReturnedFromCommand:" +
				"\n_objectType = " + _objectType +
				"\n_objectName = " + _objectName +
				"\n_messageName = " + _messageName +
				"\n_expectedNumberOfMessageReturnValues = " + _expectedNumberOfMessageReturnValues +
				"\n_numberOfMessageReturnValues = " + _numberOfMessageReturnValues +
				"\n_lengthOfReturnObjArray = " + _lengthOfReturnObjArray +
				"\n_exceptionPassedBackFromCommand = " + _exceptionPassedBackFromCommand + 
				"\n_isExceptionPassedBackFromCommand = " + _isExceptionPassedBackFromCommand +
				"\n_isErrorDuringProcessing = " + _isErrorDuringProcessing +
				"\n_isExceptionDuringProcessing = " + _isExceptionDuringProcessing);
		
	}
	
}
