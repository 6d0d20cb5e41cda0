/*
 * Converts the platform's management value objects (GC details, memory usage, pause details,
 * memory and collector notifications, string maps and string lists) into JMX open data, meaning
 * CompositeData and TabularData, and converts open data back. Each open type is built from
 * parallel arrays of item names, descriptions and OpenTypes. Every value array given to
 * CompositeDataSupport must follow the same index order. The six static CompositeType fields are
 * built lazily by their getters and reused across calls; the GCDetails type nests the memory-usage
 * map table and the pause table, and the collector notification type nests the GCDetails type.
 * Most failures become a null result, with a stack trace printed only when
 * ManagementUtils.VERBOSE_MODE is set. The reverse path chooses a converter by open class and, for
 * composites, calls the target class's static from(CompositeData) method through reflection.
 */
package com.lanmeno.zing.impl.management;

import com.lanmeno.zing.impl.management.internal.nls.Messages;
import com.lanmeno.zing.management.GCDetails;
import com.lanmeno.zing.management.GarbageCollectorNotificationInfo;
import com.lanmeno.zing.management.MemoryNotificationInfo;
import com.lanmeno.zing.management.MemoryPoolNotificationInfo;
import com.lanmeno.zing.management.MemoryType;
import com.lanmeno.zing.management.MemoryPoolSizeType;
import com.lanmeno.zing.management.MemoryUsage;
import com.lanmeno.zing.management.PauseDetails;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularData;
import javax.management.openmbean.TabularDataSupport;
import javax.management.openmbean.TabularType;

/**
 * One-stop shop CompositeData converter.
 */
public class ManagementCompositeData {

	/**
	 * Lazily built CompositeTypes, one per value class, each set by its getter on the first
	 * successful build. A failed build leaves the field null, so the next call to that getter
	 * tries again.
	 */
	private static CompositeType PAUSEDETAILS_COMPOSITETYPE = null;
	private static CompositeType MEMORYUSAGE_COMPOSITETYPE = null;
	private static CompositeType MEMORYNOTIFICATIONINFO_COMPOSITETYPE = null;
	private static CompositeType MEMORYPOOLNOTIFICATIONINFO_COMPOSITETYPE = null;
	private static CompositeType GARBAGECOLLECTORNOTIFICATIONINFO_COMPOSITETYPE = null;
	private static CompositeType GCDETAILS_COMPOSITETYPE = null;

	//******************* COMPOSITETYPE and TABULARTYPE verification and creation methods
	public static void verifyFieldTypes(CompositeData data,
			String[] fieldNames, String[] expectedFieldTypeNames) {
		// getAll returns values in the order of fieldNames, so allVals[i] lines up with
		// expectedFieldTypeNames[i]. A name the data lacks makes getAll throw InvalidKeyException
		// before any type is compared.
		final Object[] allVals = data.getAll(fieldNames);
		// allVals has one entry per field name, so this in effect requires fieldNames and
		// expectedFieldTypeNames to have the same length.
		if (allVals.length != expectedFieldTypeNames.length) {
			throw new IllegalArgumentException("ManagementCompositeData.verifyFieldTypes with Type mismatch of length with allVals.length: " + allVals.length + " and expectedTypes.length: " + expectedFieldTypeNames.length);
		}
		for (int i = 0; i < allVals.length; i++) {
			final String expectedFieldTypeName = expectedFieldTypeNames[i];
			final Object value = allVals[i];
			// A null item passes whatever type is expected.
			if (value != null) {
				// Matching is by exact runtime class name, so a subclass does not satisfy its
				// parent; for example, an expected java.lang.Long with an Integer value throws.
				final String actualFieldTypeName = value.getClass().getName();
				if (!actualFieldTypeName.equals(expectedFieldTypeName)) {
					// This is the one relaxation of exact matching: when the expected name is the
					// CompositeData interface, any implementation such as CompositeDataSupport is
					// accepted.
					if (!expectedFieldTypeName.equals(CompositeData.class.getName()) || !(allVals[i] instanceof CompositeData)) {
						throw new IllegalArgumentException("ManagementCompositeData.verifyFieldTypes with Type mismatch at index " + i + " with expectedType: " + expectedFieldTypeName + " and actualType: " + actualFieldTypeName);
					}
				}
			}
		}
	}

	/**
	 * Throws on the first name in fieldNames that the data lacks and puts that name in the
	 * message; items present in the data but absent from fieldNames are not checked.
	 */
	public static void verifyFieldNames(CompositeData data, String[] fieldNames) {
		for (int i = 0; i < fieldNames.length; i++) {
			final String expectedFieldName = fieldNames[i];
			final boolean containsKey = data.containsKey(expectedFieldName);
			if (!containsKey) {
				throw new IllegalArgumentException(Messages
						.getString("lm.10", fieldNames[i])); //$NON-NLS-1$
			}
		}
	}

	public static void verifyFieldNumber(CompositeData data, int expectedNumberOfFields) {
		final Collection vals = data.values();
		// This is only a lower bound: with 5 items and expectedNumberOfFields 4 it passes, and
		// with 3 it throws; surplus items are tolerated.
		if (vals.size() < expectedNumberOfFields) {
			throw new IllegalArgumentException(Messages.getString("lm.11")); //$NON-NLS-1$
		}
	}

	//******************* GCDetails
	private static String[] GCDETAILS_ATTRIBUTENAMES = null;
	/**
	 * Builds the 45 GCDetails item names on the first call and returns the same array instance
	 * afterwards. The names also serve as item descriptions in getGCDetailsCompositeType. Their
	 * order must match both the OpenType array there and the value array in
	 * toCompositeDataFromGCDetails.
	 */
	public static String[] getGCDetailsAttributeNames() {
		if (GCDETAILS_ATTRIBUTENAMES == null) {
			GCDETAILS_ATTRIBUTENAMES = new String[] {"validData",
					"id",
					"startTime",
					"endTime",
					"timeFromEndOfPreviousToStart",
					"collectionDuration",
					"percentageOfTimeCollectorIsRunning",
					"garbageCollectionType",
					"garbageCollectionCause",
					"garbageCollectionMinorMajorTotalCount",
					"liveInGeneration",
					"fragmentedSpaceInGeneration",
					"garbageFound",
					"garbageCollected",
					"peakJavaHeapUsedSinceEndOfPreviousCollection",
					"maximumMemoryAvailableForJavaHeap",
					"ableToUseContingencyMemory",
					"hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection",
					"allocationRateDuringCollection",
					"allocationRateBetweenEndOfPreviousAndStart",
					"permAllocationRateDuringCollection",
					"permAllocationRateBetweenEndOfPreviousAndStart",
					"hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection",
					"hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection",
					"peakPausePreventionMemoryUsedSinceEndOfPreviousCollection",
					"unreturnedPausePreventionMemory",
					"ableToUsePausePreventionMemory",
					"garbageCollectorThreadCount",
					"totalApplicationThreadCount",
					"numberOfApplicationThreadsDelayed",
					"averageApplicationThreadDelay",
					"maximumApplicationThreadDelay",
					"sidebandMemoryUse",
					"promotedPages",
					"relocatedPages",
					"noRelocatePages",
					"relocSpikePages",
					"smallSpacePages",
					"midSpacePages",
					"largeSpacePages",
					"compilersEnabled",
					"memoryUsageAtStartOfGC",
					"memoryUsageAtEndOfGC",
					"collectorRequiredPauseDetails",
					"collectorRequiredMaxPauseDetails"
			};
		}
		return GCDETAILS_ATTRIBUTENAMES;
	}

	/**
	 * Creation of a {@link CompositeData} object from a
	 * {@link GCDetails} object.
	 *
	 * @param gcDetails
	 * @return CompositeData for the {@link GCDetails}
	 * or null if it could not be created.
	 */
	public static CompositeData toCompositeDataFromGCDetails(final GCDetails gcDetails) {
		// Values follow the order of getGCDetailsAttributeNames. Autoboxing turns each primitive
		// into its wrapper, and CompositeDataSupport accepts a value only if that wrapper fits the
		// OpenType at the same index; for example, the id must box to Long and not Integer. The
		// four tabular converters can return null, which is stored as a null item.
		final Object[] items = {
				gcDetails.isValidData(),
				gcDetails.getId(),
				gcDetails.getStartTime(),
				gcDetails.getEndTime(),
				gcDetails.getTimeFromEndOfPreviousToStart(),
				gcDetails.getCollectionDuration(),
				gcDetails.getPercentageOfTimeCollectorIsRunning(),
				gcDetails.getGarbageCollectionType(),
				gcDetails.getGarbageCollectionCause(),
				gcDetails.getGarbageCollectionMinorMajorTotalCount(),
				gcDetails.getLiveInGeneration(),
				gcDetails.getFragmentedSpaceInGeneration(),
				gcDetails.getGarbageFound(),
				gcDetails.getGarbageCollected(),
				gcDetails.getPeakJavaHeapUsedSinceEndOfPreviousCollection(),
				gcDetails.getMaximumMemoryAvailableForJVMsJavaHeap(),
				gcDetails.isAbleToUseContingencyMemory(),
				gcDetails.getHasContingencyMemoryBeenUsedSinceEndOfPreviousCollection(),
				gcDetails.getAllocationRateDuringCollection(),
				gcDetails.getAllocationRateBetweenEndOfPreviousAndStart(),
				gcDetails.getPermAllocationRateDuringCollection(),
				gcDetails.getPermAllocationRateBetweenEndOfPreviousAndStart(),
				gcDetails.getHasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection(),
				gcDetails.getHasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection(),
				gcDetails.getPeakPausePreventionMemoryUsedSinceEndOfPreviousCollection(),
				gcDetails.getUnreturnedPausePreventionMemory(),
				gcDetails.isAbleToUsePausePreventionMemory(),
				gcDetails.getGarbageCollectorThreadCount(),
				gcDetails.getTotalApplicationThreadCount(),
				gcDetails.getNumberOfApplicationThreadsDelayed(),
				gcDetails.getAverageApplicationThreadDelay(),
				gcDetails.getMaximumApplicationThreadDelay(),
				gcDetails.getSidebandMemoryUse(),
				gcDetails.getPromotedPages(),
				gcDetails.getRelocatedPages(),
				gcDetails.getNoRelocatePages(),
				gcDetails.getRelocSpikePages(),
				gcDetails.getSmallSpacePages(),
				gcDetails.getMidSpacePages(),
				gcDetails.getLargeSpacePages(),
				gcDetails.getCompilersEnabled(),
				ManagementCompositeData.toTabularDataFromMapStringMemoryUsage(gcDetails.getMemoryUsageAtStartOfGC()),
				ManagementCompositeData.toTabularDataFromMapStringMemoryUsage(gcDetails.getMemoryUsageAtEndOfGC()),
				ManagementCompositeData.toTabularDataFromListOfPauseDetails(gcDetails.getCollectorRequiredPauseDetails()),
				ManagementCompositeData.toTabularDataFromListOfPauseDetails(gcDetails.getCollectorRequiredMaxPauseDetails())
		};
		// A value that does not fit its item type, or names that differ from the type's, raise
		// OpenDataException. That exception is swallowed, so the caller gets null rather than a
		// partial composite.
		CompositeData compositeData = null;
		final CompositeType compositeType = getGCDetailsCompositeType();
		try {
			compositeData = new CompositeDataSupport(compositeType, getGCDetailsAttributeNames(), items);
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
			}
		}
		return compositeData;
	}

	/**
	 * Builds the GCDetails CompositeType once. The two memory-usage items nest a Map<String,
	 * MemoryUsage> table type, and the two pause items nest a PauseDetails table type.
	 */
	private static CompositeType getGCDetailsCompositeType() {
		TabularType ttMapStringMemoryUsage = null;
		TabularType ttPauseDetails = null;
		try {
			// The empty map only supplies a class name for trace output; the table type's name is
			// fixed, so any map produces the same type.
			ttMapStringMemoryUsage = ManagementCompositeData.getTabularTypeForMapStringMemoryUsage(new HashMap<String, MemoryUsage>());
			if (ttMapStringMemoryUsage == null) {
				System.err.println("ManagementCompositeData.getGCDetailsCompositeType value of Map<String, MemoryUsage> TabularType is null");
			}
			// Only the runtime class of this PauseDetails is read, to name the table type; none of
			// its field values enter the type.
			ttPauseDetails = ManagementCompositeData.getTabularTypeForPauseDetails(new PauseDetails(0, 0, "", 0, 0, 0, 0, 0, 0, 0, 0, 0));
			if (ttPauseDetails == null) {
				System.err.println("ManagementCompositeData.getGCDetailsCompositeType value of PauseDetails TabularType is null");
			}
		} catch (final Exception e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
			}
		}

		// Both table types above are rebuilt on every call, before this cache check. They are put
		// to use only by the first successful build of GCDETAILS_COMPOSITETYPE.
		if (GCDETAILS_COMPOSITETYPE == null) {
			try {
				final SimpleType boolT = SimpleType.BOOLEAN;
				final SimpleType doubleT = SimpleType.DOUBLE;
				final SimpleType longT = SimpleType.LONG;
				final SimpleType stringT = SimpleType.STRING;
				// Index-aligned with getGCDetailsAttributeNames, with 45 entries in all. The first
				// four entries are validData, id, startTime and endTime, and they carry no
				// trailing name comment.
				final OpenType[] decriptionTypes = {
						boolT,
						longT,
						doubleT,
						doubleT,
						doubleT,					// "timeFromEndOfPreviousToStart"
						doubleT,					// "collectionDuration"
						doubleT,					// "percentageOfTimeCollectorIsRunning"
						stringT,					// "garbageCollectionType"
						stringT,					// "garbageCollectionCause"
						longT,						// "garbageCollectionMinorMajorTotalCount"
						longT,						// "liveInGeneration"
						longT,						// "fragmentedSpaceInGeneration"
						longT,						// "garbageFound"
						longT,						// "garbageCollected"
						longT,						// "peakJavaHeapUsedSinceEndOfPreviousCollection"
						longT,						// "maximumMemoryAvailableForJavaHeap",
						boolT,						// "ableToUseContingencyMemory"
						boolT,						// "hasContingencyMemoryBeenUsedSinceEndOfPreviousCollection"
						doubleT,					// "allocationRateDuringCollection"
						doubleT,					// "allocationRateBetweenEndOfPreviousAndStart"
						doubleT,					// "permAllocationRateDuringCollection"
						doubleT,					// "permAllocationRateBetweenEndOfPreviousAndStart"
						boolT,						// "hasPausePreventionMemoryBeenUsedSinceEndOfPreviousCollection"
						boolT,						// "hasRequestForPausePreventionMemoryFailedSinceEndOfPreviousCollection"
						longT,						// "peakPausePreventionMemoryUsedSinceEndOfPreviousCollection"
						longT,						// "unreturnedPausePreventionMemory"
						boolT,						// "ableToUsePausePreventionMemory"
						longT,						// "garbageCollectorThreadCount"
						longT,						// "totalApplicationThreadCount"
						longT,						// "numberOfApplicationThreadsDelayed"
						doubleT,					// "averageApplicationThreadDelay"
						doubleT,					// "maximumApplicationThreadDelay"
						longT,						// "sidebandMemoryUse"
						longT,						// "promotedPages"
						longT,						// "relocatedPages"
						longT,						// "noRelocatePages"
						longT,						// "relocSpikePages"
						longT,						// "smallSpacePages"
						longT,						// "midSpacePages"
						longT,						// "largeSpacePages"
						boolT,						// "compilersEnabled"
						ttMapStringMemoryUsage,		// "memoryUsageAtStartOfGC"
						ttMapStringMemoryUsage,		// "memoryUsageAtEndOfGC"
						ttPauseDetails,				// "collectorRequiredPauseDetails"
						ttPauseDetails,				// "collectorRequiredMaxPauseDetails"
				};
				// The names double as descriptions, and the class name serves as both type name
				// and description. getGarbageCollectorNotificationInfoCompositeType nests this
				// same cached instance.
				GCDETAILS_COMPOSITETYPE = new CompositeType(GCDetails.class.getName(),
						GCDetails.class.getName(), getGCDetailsAttributeNames(), getGCDetailsAttributeNames(),
						decriptionTypes);
			} catch (final OpenDataException e) {
				// On failure the field stays null and null is returned, so the next call builds
				// again.
				if (ManagementUtils.VERBOSE_MODE) {
					e.printStackTrace(System.err);
				}
			}
		}
		return GCDETAILS_COMPOSITETYPE;
	}

	//******************* MemoryType
	private static MemoryType convertStringToMemoryType(final String s) {
		// Returns null instead of throwing when MemoryType.valueOf rejects the string with
		// IllegalArgumentException.
		MemoryType ret = null;
		try {
			ret = MemoryType.valueOf(s);
		} catch (final IllegalArgumentException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
			}
		}
		return ret;
	}

	//******************* com.lanmeno.zing.management.MemoryUsage
	/**
	 * Names of MemoryUsage fields within its CompositeType object, must correspond with values in
	 * the array memoryUsageItemDescs.
	 */
	private static final String[] memoryUsageItemNames = new String[] {
		"memoryPoolSizeType",
		"initialReserved",
		"size",
		"used",
		"elapsedTimeSinceJVMStartSec"
	};

	/**
	 * Descriptions of MemoryUsage fields within its CompositeType object, must correspond with values in
	 * the array memoryUsageItemNames.</br>
	 * TODO: needs field descriptions...
	 */
	private static final String[] memoryUsageItemDescs = new String[] {
		"memoryPoolSizeType",
		"initialReserved",
		"size",
		"used",
		"elapsedTimeSinceJVMStartSec"
	};

	/**
	 * Index-aligned with memoryUsageItemNames. CompositeDataSupport checks each value against the
	 * type at the same position, so values must be a String followed by Long, Long, Long and
	 * Double.
	 */
	private static final OpenType<?>[] memoryUsageItemOpenTypes = new OpenType[] {
		SimpleType.STRING,	  //"memoryPoolSizeType"
		SimpleType.LONG,		//"initialReserved"
		SimpleType.LONG,		//"size"
		SimpleType.LONG,		//"used"
		SimpleType.DOUBLE,	  //"elapsedTimeSinceJVMStartSec"
	};

	/**
	 * Built once from the three parallel memoryUsage arrays. On any failure it returns null
	 * without caching, so a later call retries.
	 */
	public static CompositeType getMemoryUsageCompositeType() {
		if (MEMORYUSAGE_COMPOSITETYPE == null) {
		    try {
				MEMORYUSAGE_COMPOSITETYPE = new CompositeType(
						MemoryUsage.class.getName(),
						MemoryUsage.class.getName(),
						memoryUsageItemNames,
						memoryUsageItemDescs,
						memoryUsageItemOpenTypes
				);
		    } catch (final OpenDataException e) {
				if (ManagementUtils.VERBOSE_MODE) {
					e.printStackTrace(System.err);
		    	}
				return null;
		    } catch (final Exception e) {
				if (ManagementUtils.VERBOSE_MODE) {
					e.printStackTrace(System.err);
		    	}
				return null;
		    }
		}
		return MEMORYUSAGE_COMPOSITETYPE;
	}

	public static CompositeData createCompositeDataFromMemoryUsageObject(final MemoryUsage memoryUsage){
		if (memoryUsage == null) {
			return null;	// not an error, may be used within other classes (esp. GCDetails)
		}
		CompositeData ret = null;
		// The pool size type goes in as its toString() text to fit the STRING item. A null pool
		// size type throws NullPointerException here, outside the try block, so the exception
		// reaches the caller.
		final Object[] values = new Object[] {
				memoryUsage.getMemoryPoolSizeType().toString(),
				memoryUsage.getInitialReserved(),
				memoryUsage.getSize(),
				memoryUsage.getUsed(),
				memoryUsage.getElapsedTimeSinceJVMStartSec()
		};
		final CompositeType compositeType = getMemoryUsageCompositeType();
		// A failed type build yields a null result here rather than an exception from the
		// constructor.
		if (compositeType == null) {
			return null;
		}
		try {
			ret = new CompositeDataSupport(compositeType, memoryUsageItemNames, values);
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
			}
			return null;
		} catch (final Exception e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
			}
			return null;
		}
		return ret;
	}

	/**
	 * Creation of a {@link TabularData} object of {@link MemoryUsage} objects from an array of {@link MemoryUsage}
	 * objects.
	 *
	 * @param compositeData
	 * @return TabularData for the compositeData or null
	 */
	public static TabularData toTabularDataFromArrayOfMemoryUsage(final Object compositeData) {
		TabularData ret = null;
		if (compositeData == null) {
			return null;
		}
		CompositeData row = null;
		try {
			// Anything other than a MemoryUsage[] fails this cast. The ClassCastException is
			// caught below, and the result is null.
			final MemoryUsage[] memoryUsageList = (MemoryUsage[]) compositeData;
			final int mlLength = memoryUsageList.length;
			// Only index 0 is checked for null. A null element further on throws
			// NullPointerException inside the loop, and that also ends in a null result.
			if (mlLength < 1 || memoryUsageList[0] == null) {
				if (ManagementUtils.VERBOSE_MODE) {
					System.err.println("ManagementCompositeData.toTabularDataFromArrayOfMemoryUsage: ERROR: MemoryUsage array is empty");
					Thread.dumpStack();
				}
				return null;
			}
			final CompositeType rowType = getMemoryUsageCompositeType();
			// The table is named after the first element's runtime class. All five items are index
			// columns, so a row's key is its entire content.
			final TabularType tabType = new TabularType(memoryUsageList[0].getClass().getName(), memoryUsageList[0].getClass().getName(),
					rowType, memoryUsageItemNames);
			ret = new TabularDataSupport(tabType);
			for (int i = 0; i < mlLength; i++) {
				final MemoryUsage memoryUsage = memoryUsageList[i];

				row = new CompositeDataSupport(
						rowType,
						memoryUsageItemNames,
						new Object[] {
									memoryUsage.getMemoryPoolSizeType().toString(),
									memoryUsage.getInitialReserved(),
									memoryUsage.getSize(),
									memoryUsage.getUsed(),
									memoryUsage.getElapsedTimeSinceJVMStartSec()
						});
				// put throws KeyAlreadyExistsException for a second row equal in all five items,
				// for example two identical snapshots. The exception is caught below, and the
				// whole table is discarded.
				ret.put(row);
			}
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
			}
			ret = null;
		} catch (final Exception e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
			}
			ret = null;
		}
		return ret;
	}

	//******************* Map&lt;String, MemoryUsage&gt;
	private static final String[] mapStringMemoryUsageItemNames = new String[] {
		"key",
		"value"
	};
	private static final String[] mapStringMemoryUsageItemDescs = new String[] {
		"key",
		"value"
	};
	/**
	 * Evaluated during class initialization and calls getMemoryUsageCompositeType. That works only
	 * because the three memoryUsage arrays are declared, and therefore initialized, above this
	 * field. Moved below it, they would still be null, the getter would return null, and every
	 * Map<String, MemoryUsage> type built from this array would fail.
	 */
	private static final OpenType<?>[] mapStringMemoryUsageItemOpenTypes = new OpenType[] {
		SimpleType.STRING,
		getMemoryUsageCompositeType()
	};

	/**
	 * Returns a new, uncached CompositeType on each call, always named
	 * java.util.Map<String,MemoryUsage>. The map argument is read only for its class name in trace
	 * output, and a null map throws at getClass and yields null. Results of separate calls compare
	 * equal, because CompositeType equality rests on the type name and the items.
	 */
	public static CompositeType getCompositeTypeForMapStringMemoryUsage(final Map<String, MemoryUsage> map) {
		CompositeType compositeType = null;
		try {
			final String inputName = map.getClass().getName();
			if (ManagementUtils.TRACE) {
				System.out.println("ManagementCompositeData.getCompositeTypeForMapStringMemoryUsage(): input name: " + inputName);
			}
			final String className = "java.util.Map<String,MemoryUsage>";
			if (ManagementUtils.TRACE) {
				System.out.println("ManagementCompositeData.getCompositeTypeForMapStringMemoryUsage(): using name: " + className);
			}
			compositeType = new CompositeType(
					className,
					className,
					mapStringMemoryUsageItemNames,
					mapStringMemoryUsageItemDescs,
					mapStringMemoryUsageItemOpenTypes
			);
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
	    	}
			compositeType = null;
		} catch (final Exception e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
	    	}
			compositeType = null;
		}
		return compositeType;
	}

	/**
	 * Both key and value are index columns, so a row is identified by its key together with its
	 * nested MemoryUsage composite.
	 */
	public static TabularType getTabularTypeForMapStringMemoryUsage(final Map<String, MemoryUsage> map) {
		TabularType tabularType = null;
		try {
			final CompositeType compositeTypeForMapStringMemoryUsage = getCompositeTypeForMapStringMemoryUsage(map);
			if (compositeTypeForMapStringMemoryUsage == null) {
				return null;
			}
			final String className = "java.util.Map<String,MemoryUsage>";
			tabularType = new TabularType(
					className,
					className,
					compositeTypeForMapStringMemoryUsage,
					mapStringMemoryUsageItemNames
			);
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
	    	}
			tabularType = null;
		} catch (final Exception e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
	    	}
			tabularType = null;
		}
		return tabularType;
	}

	/**
	 * @param map
	 * @return TabularData
	 */
	public static TabularData toTabularDataFromMapStringMemoryUsage(final Map<String, MemoryUsage> map) {
		TabularData ret = null;
		if (map == null) {
			if (ManagementUtils.VERBOSE_MODE) {
				System.err.println("ManagementCompositeData.toTabularDataFromMapStringMemoryUsage(): null parameter passed in");
				Thread.dumpStack();
			}
			return null;
		}
		CompositeData row = null;
		final CompositeType rowType;
		try {
			// The row type and the table type come from separate calls and are separate instances.
			// Rows built on rowType are still accepted by the table because the two types are
			// equal.
			rowType = getCompositeTypeForMapStringMemoryUsage(map);
			if (rowType == null) {
				if (ManagementUtils.VERBOSE_MODE) {
					System.err.println("ManagementCompositeData.toTabularDataFromMapStringMemoryUsage(): null row type");
					Thread.dumpStack();
				}
				return null;
			}
			final TabularType tabularType = getTabularTypeForMapStringMemoryUsage(map);
			if (tabularType == null) {
				if (ManagementUtils.VERBOSE_MODE) {
					System.err.println("ManagementCompositeData.toTabularDataFromMapStringMemoryUsage(): null after creation of TabularType1");
					Thread.dumpStack();
				}
				return null;
			}
			ret = new TabularDataSupport(tabularType);
			// Rows are added in the map's own iteration order. Map keys are unique, so the
			// key-and-value index cannot collide.
			for (final Iterator<Map.Entry<String, MemoryUsage>> i = map.entrySet().iterator(); i.hasNext(); ) {
				final Map.Entry<String, MemoryUsage> entry = i.next();

				// A null MemoryUsage comes back as null here and is stored as the row's value
				// item.
				final CompositeData compositeDataRow = createCompositeDataFromMemoryUsageObject(entry.getValue());

				row = new CompositeDataSupport(
						rowType,
						mapStringMemoryUsageItemNames,
						new Object[] {
									entry.getKey(),
									compositeDataRow
						});
				ret.put(row);
			}
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				System.err.println("ManagementCompositeData.toTabularDataFromMapStringMemoryUsage(): OpenDataException");
				e.printStackTrace(System.err);
			}
			ret = null;
		} catch (final Exception e) {
			if (ManagementUtils.VERBOSE_MODE) {
				System.err.println("ManagementCompositeData.toTabularDataFromMapStringMemoryUsage(): Exception");
				e.printStackTrace(System.err);
			}
			ret = null;
		}
		if (ManagementUtils.TRACE) {
			System.out.println("ManagementCompositeData.toTabularDataFromMapStringMemoryUsage(): exit");
		}
		return ret;
	}

	//******************* PauseDetails
	/**
	 * Names of PauseDetails fields within its CompositeType object, must correspond with values in
	 * the array pauseDetailsItemDescs.
	 */
	private static final String[] pauseDetailsItemNames = new String[] {
		"elapsedTimeSinceJVMStartSec",
		"durationSec",
		"reason",
		"initialThreadsLockAcquireTimeSec",
		"collectorSuspendTimeSec",
		"threadsNotifyTimeSec",
		"timeForThreadsToSuspendSec",
		"collectorSecondSuspendTimeSec",
		"operationTimeSec",
		"postOperationCleanupTimeSec",
		"timeToWakeupThreadsSec",
		"pauseId"
	};
	/**
	 * Descriptions of PauseDetails fields within its CompositeType object, must correspond with values in
	 * the array pauseDetailsItemNames.</br>
	 * TODO: needs field descriptions
	 */
	private static final String[] pauseDetailsItemDescs = new String[] {
		"elapsedTimeSinceJVMStartSec",
		"durationSec",
		"reason",
		"initialThreadsLockAcquireTimeSec",
		"collectorSuspendTimeSec",
		"threadsNotifyTimeSec",
		"timeForThreadsToSuspendSec",
		"collectorSecondSuspendTimeSec",
		"operationTimeSec",
		"postOperationCleanupTimeSec",
		"timeToWakeupThreadsSec",
		"pauseId"
	};
	/**
	 * Index-aligned with pauseDetailsItemNames: two Doubles, a String for the reason, eight more
	 * Doubles, then a Long for pauseId.
	 */
	private static final OpenType<?>[] pauseDetailsItemOpenTypes = new OpenType[] {
		SimpleType.DOUBLE,	  //"elapsedTimeSinceJVMStartSec"
		SimpleType.DOUBLE,	  //"durationSec"
		SimpleType.STRING,	  //"reason"
		SimpleType.DOUBLE,	  //"initialThreadsLockAcquireTimeSec"
		SimpleType.DOUBLE,	  //"collectorSuspendTimeSec"
		SimpleType.DOUBLE,	  //"threadsNotifyTimeSec"
		SimpleType.DOUBLE,	  //"timeForThreadsToSuspendSec"
		SimpleType.DOUBLE,	  //"collectorSecondSuspendTimeSec"
		SimpleType.DOUBLE,	  //"operationTimeSec"
		SimpleType.DOUBLE,	  //"postOperationCleanupTimeSec"
		SimpleType.DOUBLE,	  //"timeToWakeupThreadsSec"
		SimpleType.LONG,		  //"pauseId"
	};

	/**
	 * Uses the same build-once, retry-on-failure pattern as getMemoryUsageCompositeType, built
	 * from the three pauseDetails arrays.
	 */
	public static CompositeType getPauseDetailsCompositeType() {
		if (PAUSEDETAILS_COMPOSITETYPE == null) {
		    try {
				PAUSEDETAILS_COMPOSITETYPE = new CompositeType(
						PauseDetails.class.getName(),
						PauseDetails.class.getName(),
						pauseDetailsItemNames,
						pauseDetailsItemDescs,
						pauseDetailsItemOpenTypes
				);
		    } catch (final OpenDataException e) {
				if (ManagementUtils.VERBOSE_MODE) {
					e.printStackTrace(System.err);
		    	}
				return null;
		    } catch (final Exception e) {
				if (ManagementUtils.VERBOSE_MODE) {
					e.printStackTrace(System.err);
		    	}
				return null;
		    }
		}
		return PAUSEDETAILS_COMPOSITETYPE;
	}

	/**
	 * Creates a TabularType object from a given PauseDetails object.
	 *
	 * @param pauseDetails
	 * @return TabularType object
	 */
	public static TabularType getTabularTypeForPauseDetails(final PauseDetails pauseDetails) {
		TabularType tabType = null;
		try {
			final CompositeType rowType = getPauseDetailsCompositeType();
			if (rowType == null) {
				return null;
			}
			// Only the argument's runtime class is used, to name the table. A null argument throws
			// here and the method returns null. All twelve items form the index.
			final String clazzName = pauseDetails.getClass().getName();
			tabType = new TabularType(clazzName, clazzName, rowType, pauseDetailsItemNames);
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
		    	}
			tabType = null;
		} catch (final Exception e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
		    	}
			tabType = null;
		}
		return tabType;
	}

	public static CompositeData createCompositeDataFromPauseDetailsObject(final PauseDetails pauseDetails) {
		if (pauseDetails == null) {
			return null;	// not an error, may be used within other classes (esp. GCDetails)
		}
		CompositeData ret = null;
		// The reason goes in as its toString() text for the STRING item. A null reason throws
		// NullPointerException before the try block, so the exception reaches the caller.
		final Object[] values = new Object[] {
				pauseDetails.getElapsedTimeSinceJVMStartSec(),
				pauseDetails.getDurationSec(),
				pauseDetails.getReason().toString(),
				pauseDetails.getInitialThreadsLockAcquireTimeSec(),
				pauseDetails.getCollectorSuspendTimeSec(),
				pauseDetails.getThreadsNotifyTimeSec(),
				pauseDetails.getTimeForThreadsToSuspendSec(),
				pauseDetails.getCollectorSecondSuspendTimeSec(),
				pauseDetails.getOperationTimeSec(),
				pauseDetails.getPostOperationCleanupTimeSec(),
				pauseDetails.getTimeToWakeupThreadsSec(),
				pauseDetails.getPauseId()
		};
		// A null type from a failed build makes the constructor throw IllegalArgumentException,
		// which the general handler turns into null.
		final CompositeType compositeType = getPauseDetailsCompositeType();
		try {
			ret = new CompositeDataSupport(compositeType, pauseDetailsItemNames, values);
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
	    	}
			ret = null;
		} catch (final Exception e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
	    	}
			ret = null;
		}
		return ret;
	}

	/**
	 * Creation of a TabularData object from a List or an array of PauseDetails objects.
	 *
	 * @param compositeData
	 * @return TabularData or null if the input is empty, contains invalid entries or cannot be converted
	 */
	public static TabularData toTabularDataFromListOfPauseDetails(final Object compositeData) {
		if (ManagementUtils.VERBOSE_MODE) {
			System.err.println("ManagementCompositeData.toTabularDataFromListOfPauseDetails: Entry");
		}
		TabularData ret = null;
		if (compositeData == null) {
			return null;
		}
		CompositeData row = null;
		try {
			// The table type is built fresh on each call and is always named after PauseDetails,
			// whatever the element class of the input. All twelve items are indexed, so two pauses
			// equal in every field, pauseId included, collide on put and the whole result becomes
			// null.
			final CompositeType rowType = getPauseDetailsCompositeType();
			final String className = PauseDetails.class.getName();
			final TabularType tabType = new TabularType(className, className, rowType, pauseDetailsItemNames);
			ret = new TabularDataSupport(tabType);
			// List elements are all checked before any row is built. One null entry or
			// non-PauseDetails entry rejects the whole list, even when the other entries are
			// valid; subclasses of PauseDetails pass the isAssignableFrom test.
			if (compositeData instanceof List) {
				if (ManagementUtils.VERBOSE_MODE) {
					System.err.println("ManagementCompositeData.toTabularDataFromListOfPauseDetails: List");
				}
				final Class<PauseDetails> pauseDetailsClass = PauseDetails.class;
				final List<PauseDetails> list = new ArrayList<PauseDetails>();
				for (final Object o : (List<?>) compositeData) {
					if (o == null || !pauseDetailsClass.isAssignableFrom(o.getClass())) {
						if (ManagementUtils.VERBOSE_MODE) {
							System.err.println("ManagementCompositeData.toTabularDataFromListOfPauseDetails (List): ERROR: List of PauseDetails has entry that is null or is not a PauseDetails object");
						}
						return null;
					}
					list.add(pauseDetailsClass.cast(o));
				}
				final int mlLength = list.size();
				// An empty list gives null rather than an empty table.
				if (mlLength < 1 || list.get(0) == null) {
					if (ManagementUtils.VERBOSE_MODE) {
						System.err.println("ManagementCompositeData.toTabularDataFromListOfPauseDetails (List): ERROR: PauseDetails list is empty");
					}
					return null;
				}
				for (int i = 0; i < mlLength; i++) {
					final PauseDetails pauseDetails = list.get(i);
					// Unlike createCompositeDataFromPauseDetailsObject, this stores getReason() as
					// returned. It must already be a String to fit the STRING item; otherwise
					// OpenDataException is raised and the result is null.
					row = new CompositeDataSupport(
							rowType,
							pauseDetailsItemNames,
							new Object[] {
										pauseDetails.getElapsedTimeSinceJVMStartSec(),
										pauseDetails.getDurationSec(),
										pauseDetails.getReason(),
										pauseDetails.getInitialThreadsLockAcquireTimeSec(),
										pauseDetails.getCollectorSuspendTimeSec(),
										pauseDetails.getThreadsNotifyTimeSec(),
										pauseDetails.getTimeForThreadsToSuspendSec(),
										pauseDetails.getCollectorSecondSuspendTimeSec(),
										pauseDetails.getOperationTimeSec(),
										pauseDetails.getPostOperationCleanupTimeSec(),
										pauseDetails.getTimeToWakeupThreadsSec(),
										pauseDetails.getPauseId()
							});
					ret.put(row);
				}
			}	// end of List<PauseDetails> processing
			else {
				if (compositeData.getClass().isArray()) {
					if (ManagementUtils.VERBOSE_MODE) {
						System.err.println("ManagementCompositeData.toTabularDataFromListOfPauseDetails: Array");
					}
					// Only a PauseDetails[] passes this cast, or an array of a subclass by array
					// covariance. Other array types throw ClassCastException, which is caught
					// below as null.
					final PauseDetails[] pauseDetailsList = (PauseDetails[]) compositeData;
					final int pdlLength = pauseDetailsList.length;
					// As with MemoryUsage arrays, only index 0 is null-checked. A later null
					// element throws NullPointerException, and the result is null.
					if (pdlLength < 1 || pauseDetailsList[0] == null) {
						if (ManagementUtils.VERBOSE_MODE) {
							System.err.println("ManagementCompositeData.toTabularDataFromListOfPauseDetails (Array): ERROR: PauseDetails array is empty; returning null");
						}
						return null;
					}

					for (int i = 0; i < pdlLength; i++) {
						final PauseDetails pauseDetails = pauseDetailsList[i];

						row = new CompositeDataSupport(
								rowType,
								pauseDetailsItemNames,
								new Object[] {
											pauseDetails.getElapsedTimeSinceJVMStartSec(),
											pauseDetails.getDurationSec(),
											pauseDetails.getReason(),
											pauseDetails.getInitialThreadsLockAcquireTimeSec(),
											pauseDetails.getCollectorSuspendTimeSec(),
											pauseDetails.getThreadsNotifyTimeSec(),
											pauseDetails.getTimeForThreadsToSuspendSec(),
											pauseDetails.getCollectorSecondSuspendTimeSec(),
											pauseDetails.getOperationTimeSec(),
											pauseDetails.getPostOperationCleanupTimeSec(),
											pauseDetails.getTimeToWakeupThreadsSec(),
											pauseDetails.getPauseId()
								});
						ret.put(row);
					}
				}	// end of array
				else {
					// An input that is neither a List nor an array gives null.
					if (ManagementUtils.VERBOSE_MODE) {
						System.err.println("ManagementCompositeData.toTabularDataFromListOfPauseDetails (Array): ERROR: Unrecognized PauseDetails tabular type; returning null");
					}
					return null;
				}
			}	// end of list + array processing
		} catch (final OpenDataException e) {
			// TODO Need to print out error messages or expose in a meaningful manner by default
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
	    	}
			ret = null;
		} catch (final Exception e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
	    	}
			ret = null;
		}
		return ret;
	}

	//************* Map&lt;String, String&gt;
	public static TabularData toTabularDataFromMapStringString(final Map<String, String> map) {
		TabularData data = null;
		if (map == null) {
			return null;
		}
		try {
			String[] decriptionNames = {"key", "value"};
			String[] decriptionDescs = {"key", "value"};
			OpenType[] decriptionTypes = {SimpleType.STRING, SimpleType.STRING};

			// The row type is named after the map's runtime class, for example java.util.HashMap,
			// and is rebuilt on every call.
			final CompositeType rowType = new CompositeType(
					map.getClass().getName(),
					map.getClass().getName(),
					decriptionNames, decriptionDescs, decriptionTypes
			);
			// Indexed by key alone, so each map entry becomes exactly one row and distinct keys
			// cannot collide.
			final TabularType type = new TabularType(map.getClass().getName(),
					map.getClass().getName(), rowType, new String[] {"key"});
			data = new TabularDataSupport(type);

			CompositeData row = null;
			for (Iterator<Map.Entry<String, String>> i = map.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry<String, String> o = i.next();

				// Keys and values must both be Strings to fit the STRING items. A null value is
				// stored as a null item.
				row = new CompositeDataSupport(rowType, decriptionNames,
						new String[] { o.getKey(), o.getValue() });
				data.put(row);
			}
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
	    	}
			data = null;
		}
		return data;
	}

	//**************** MemoryNotificationInfo
	private static CompositeType getMemoryNotificationInfoCompositeType() {
		if (MEMORYNOTIFICATIONINFO_COMPOSITETYPE == null) {
			// Built once. These names must match itemNames in
			// toMemoryNotificationInfoCompositeData, because CompositeDataSupport checks the
			// supplied names against the type.
			String[] descriptionNames = {
					"poolName",
					"notificationReason",
					"count",
					"memoryUsage"
			};

			String[] descriptionDescs = {
					"poolName",
					"notificationReason",
					"count",
					"memoryUsage"
			};

			OpenType[] decriptionTypes = null;
			try {
				// The memoryUsage item nests the cached MemoryUsage type, the same type
				// createCompositeDataFromMemoryUsageObject builds its values on.
				decriptionTypes = new OpenType[] {
						SimpleType.STRING, //"poolName"
						SimpleType.STRING, //"notificationReason"
						SimpleType.LONG,  //"count"
						getMemoryUsageCompositeType() // "memoryUsage"
                };

				MEMORYNOTIFICATIONINFO_COMPOSITETYPE = new CompositeType(
						MemoryNotificationInfo.class.getName(), MemoryNotificationInfo.class.getName(),
						descriptionNames, descriptionDescs, decriptionTypes);
			} catch (final OpenDataException e) {
				if (ManagementUtils.VERBOSE_MODE) {
					e.printStackTrace(System.err);
				}
			}
		}
		// If OpenDataException was raised, the field stays null and null is returned, so the next
		// call tries again.
		return MEMORYNOTIFICATIONINFO_COMPOSITETYPE;
	}

	public static CompositeData toMemoryNotificationInfoCompositeData(final MemoryNotificationInfo mni) {
		if (mni == null) {
			return null;
		}
		CompositeDataSupport ret = null;
		// These literal names duplicate the ones in getMemoryNotificationInfoCompositeType;
		// renaming one list without the other makes every conversion return null.
		final String[] itemNames = {
				"poolName",
				"notificationReason",
				"count",
				"memoryUsage"
		};
		// notificationReason must be a String and count must box to Long to fit the item types. A
		// null memory usage is stored as a null item.
		final Object[] values = new Object[] {
				mni.getPoolName(),
				mni.getNotificationReason(),
				mni.getCount(),
				createCompositeDataFromMemoryUsageObject(mni.getMemoryUsage())
		};
		final CompositeType compositeType = getMemoryNotificationInfoCompositeType();
		try {
			ret = new CompositeDataSupport(compositeType, itemNames, values);
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
			}
			ret = null;
		}
		return ret;
	}

	//**************** MemoryPoolNotificationInfo
	private static CompositeType getMemoryPoolNotificationInfoCompositeType() {
		if (MEMORYPOOLNOTIFICATIONINFO_COMPOSITETYPE == null) {
			// Same layout as the memory notification type. These four names must match itemNames
			// in toMemoryPoolNotificationInfoCompositeData, and memoryUsage nests the cached
			// MemoryUsage type.
			String[] descriptionNames = {
					"poolName",
					"notificationReason",
					"count",
					"memoryUsage"
			};
			String[] descriptionDescs = {
					"poolName",
					"notificationReason",
					"count",
					"memoryUsage"
			};
			OpenType[] decriptionTypes = null;
			try {
				decriptionTypes = new OpenType[] {
						SimpleType.STRING, //"poolName"
						SimpleType.STRING, //"notificationReason"
						SimpleType.LONG, //"count"
						getMemoryUsageCompositeType() // "memory usage"
				};

				MEMORYPOOLNOTIFICATIONINFO_COMPOSITETYPE = new CompositeType(
						MemoryPoolNotificationInfo.class.getName(), MemoryPoolNotificationInfo.class.getName(),
						descriptionNames, descriptionDescs, decriptionTypes
				);
			} catch (final OpenDataException e) {
				if (ManagementUtils.VERBOSE_MODE) {
					e.printStackTrace(System.err);
				}
			}
		}
		return MEMORYPOOLNOTIFICATIONINFO_COMPOSITETYPE;
	}

	public static CompositeData toMemoryPoolNotificationInfoCompositeData(final MemoryPoolNotificationInfo mpni) {
		if (mpni == null) {
			return null;
		}
		CompositeDataSupport ret = null;
		final String[] itemNames = {
				"poolName",
				"notificationReason",
				"count",
				"memoryUsage"
		};
		// Same value rules as for memory notifications: the reason is a String, count boxes to
		// Long, and a null memory usage becomes a null item.
		final Object[] values = new Object[] {
				mpni.getPoolName(),
				mpni.getNotificationReason(),
				mpni.getCount(),
				createCompositeDataFromMemoryUsageObject(mpni.getMemoryUsage())
		};
		final CompositeType compositeType = getMemoryPoolNotificationInfoCompositeType();
		try {
			ret = new CompositeDataSupport(compositeType, itemNames, values);
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
			}
			ret = null;
		}
		return ret;
	}

	//**************** GarbageCollectorNotificationInfo
	private static CompositeType getGarbageCollectorNotificationInfoCompositeType() {
		if (GARBAGECOLLECTORNOTIFICATIONINFO_COMPOSITETYPE == null) {
			// The gcDetails item nests the cached GCDetails type. getGCDetailsCompositeType builds
			// that type here if no GCDetails conversion has built it yet.
			String[] descriptionNames = {
					"collectorName",
					"notificationReason",
					"count",
					"gcDetails"
			};
			String[] descriptionDescs = {
					"collectorName",
					"notificationReason",
					"count",
					"gcDetails"
			};
			OpenType[] decriptionTypes = null;
			try {
				decriptionTypes = new OpenType[] {
						SimpleType.STRING,  //"collectorName"
						SimpleType.STRING,  //"notificationReason"
						SimpleType.LONG,	 //"count"
						getGCDetailsCompositeType() // "gcDetails"
				};
				GARBAGECOLLECTORNOTIFICATIONINFO_COMPOSITETYPE = new CompositeType(
						GarbageCollectorNotificationInfo.class.getName(), GarbageCollectorNotificationInfo.class.getName(),
						descriptionNames, descriptionDescs, decriptionTypes
				);
			} catch (final OpenDataException e) {
				if (ManagementUtils.VERBOSE_MODE) {
					e.printStackTrace(System.err);
				}
			}
		}
		return GARBAGECOLLECTORNOTIFICATIONINFO_COMPOSITETYPE;
	}

	public static CompositeData toGarbageCollectorNotificationInfoCompositeData(final GarbageCollectorNotificationInfo gcni) {
		if (gcni == null) {
			return null;
		}
		CompositeDataSupport ret = null;
		// Must match descriptionNames in getGarbageCollectorNotificationInfoCompositeType item for
		// item.
		final String[] itemNames = {
				"collectorName",
				"notificationReason",
				"count",
				"gcDetails"
		};
		// When toCompositeDataFromGCDetails fails and returns null, that null is stored as the
		// gcDetails item instead of failing the whole notification.
		final Object[] values = new Object[] {
				gcni.getCollectorName(),
				gcni.getNotificationReason(),
				gcni.getCount(),
				ManagementCompositeData.toCompositeDataFromGCDetails(gcni.getGCDetails())
		};
		final CompositeType compositeType = getGarbageCollectorNotificationInfoCompositeType();
		try {
			ret = new CompositeDataSupport(compositeType, itemNames, values);
		} catch (final OpenDataException e) {
			if (ManagementUtils.VERBOSE_MODE) {
				e.printStackTrace(System.err);
			}
			ret = null;
		}
		return ret;
	}

	// ********************************* Convert from Open types
	// TabularData conversion
	public static Object convertTabularDataToMap(final TabularData data) {
		if (data == null) {
			return null;
		}
		// A raw HashMap, returned as Object, so callers cast it to the map type they expect.
		final Map map = new HashMap();
		final Set keys = data.getTabularType().getRowType().keySet();
		// Only two-item row types are accepted; for example, a PauseDetails table with twelve
		// items throws IllegalArgumentException.
		if (keys.size() != 2) {
			throw new IllegalArgumentException(Messages.getString("lm.12")); //$NON-NLS-1$
		}
		final String[] allKeys = new String[2];
		int i = 0;

		// Takes the row type's two item names in the order its key set yields them. allKeys[0]
		// becomes the map key and allKeys[1] the map value.
		for (final Iterator iter = keys.iterator(); iter.hasNext();) {
			allKeys[i++] = (String) iter.next();
		}
		CompositeData row = null;
		for (final Iterator iter = data.values().iterator(); iter.hasNext();) {
			row = (CompositeData) iter.next();
			// Items are copied without conversion, so a Map<String, MemoryUsage> table yields
			// CompositeData values rather than MemoryUsage objects. If two rows share a key, the
			// later row overwrites the earlier one.
			map.put(row.get(allKeys[0]), row.get(allKeys[1]));
		}
		return map;
	}

	/**
	 * Delegates to a public static from(CompositeData) method on the target class, found by
	 * reflection. A class without one throws NoSuchMethodException, and exceptions thrown by from
	 * arrive wrapped in InvocationTargetException. The cast to T is unchecked.
	 */
	public static <T> T convertFromCompositeData(final CompositeData cd, final Class<T> realType) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		if (cd == null) {
			return null;
		}
		final Method method = realType.getMethod("from", new Class[] {CompositeData.class}); //$NON-NLS-1$
		return (T) method.invoke(null, new Object[] {cd});
	}

	/**
	 * Converts an open value back to realClass according to the open class: arrays element by
	 * element, composites through from(), tables to a Map or an array, String[] to a List, and
	 * String to MemoryType or MemoryPoolSizeType. Any pairing not covered returns null, while
	 * reflection errors propagate to the caller.
	 */
	public static <T> T convertFromOpenType(final Object openType, final Class<?> openClass, final Class<T> realClass) throws ClassNotFoundException,
			InstantiationException,
			IllegalAccessException,
			SecurityException,
			IllegalArgumentException,
			NoSuchMethodException,
			InvocationTargetException {
		if (openType == null) {
			return null;
		}
		Object ret = null;
		if (openClass.isArray() && realClass.isArray()) {
			final Class<?> o = openClass.getComponentType();
			final Class<?> r = realClass.getComponentType();
			// The cast to Object[] means a primitive array throws ClassCastException here. Each
			// element recurses with the two component classes; for example, CompositeData[] to
			// MemoryUsage[] converts every element through the component class's from method.
			final Object[] array = (Object[]) openType;
			ret = Array.newInstance(r, array.length);
			for (int i = 0; i < Array.getLength(ret); i++) {
				Array.set(ret, i, convertFromOpenType(array[i], o, r));
			}
		} else if (openClass.equals(CompositeData.class)) {
			ret = convertFromCompositeData((CompositeData) openType, realClass);
		} else if (openClass.equals(TabularData.class)) {
			// Only Map.class itself matches, not an implementation such as HashMap.class. A
			// realClass that is neither Map nor an array leaves the result null.
			if (realClass.equals(Map.class)) {
				ret = convertTabularDataToMap((TabularData) openType);
			} else if (realClass.isArray()) {
				// The rows in table order, for example the PauseDetails[] that
				// toTabularDataFromListOfPauseDetails put in.
				final Collection<?> rows = ((TabularData) openType).values();
				// Each row goes through convertFromCompositeData with the component class, so that
				// class also needs a static from(CompositeData).
				ret = Array.newInstance(realClass.getComponentType(), rows.size());
				int i = 0;
				for (final Object row : rows) {
					Array.set(ret, i++, convertFromCompositeData((CompositeData) row, realClass.getComponentType()));
				}
			}
		} else if (openClass.equals(String[].class)) {
			if (realClass.equals(List.class)) {
				ret = convertStringArrayToList((String[]) openType);
			}
		} else if (openClass.equals(String.class)) {
			// This is for MemoryType
			if (realClass.equals(MemoryType.class)) {
				ret = convertStringToMemoryType((String) openType);
			} else if (realClass.equals(MemoryPoolSizeType.class)) {
				// Unlike the MemoryType branch, nothing catches a rejected name here, so whatever
				// valueOf throws reaches the caller.
				ret = MemoryPoolSizeType.valueOf((String) openType);
			}
		}
		return (T) ret;
	}

	// *********************************** Convert to open types

	public static <T> T convertToOpenType(final Object realType, final Class<T> openClass, final Class<?> realClass) {
		// Mirror of convertFromOpenType: the real value becomes the requested open class, with the
		// converter chosen by open class and real class. Unmatched pairs return null and are
		// reported only under ManagementUtils.TRACE. Null input returns null before any tracing.
		if (realType == null) {
			return null;
		}
		if (ManagementUtils.TRACE) {
			System.out.println("ManagementCompositeData.convertToOpenType realClass: " + realClass.getName() + " openClass: " + openClass.getName());
		}

		Object ret = null;
		if (openClass.isArray() && realClass.isArray()) {
			if (ManagementUtils.TRACE) {
				System.out.println("ManagementCompositeData.convertToOpenType (openClass.isArray() && realClass.isArray())");
			}
			final Class<?> o = openClass.getComponentType();
			final Class<?> r = realClass.getComponentType();
			// The result array uses the open component type; for example, a MemoryUsage[]
			// requested as CompositeData[] becomes a CompositeData[] of per-element composites.
			final Object[] array = (Object[]) realType;
			ret = Array.newInstance(o, array.length);
			for (int i = 0; i < Array.getLength(ret); i++) {
				Array.set(ret, i, convertToOpenType(array[i], o, r));
			}
		} else if (openClass.equals(CompositeData.class)) {
			// Only exact class matches count, so a subclass of MemoryUsage, PauseDetails or
			// GCDetails falls to the no-match branch and gives null.
			if (realClass.equals(MemoryUsage.class)) {
				if (ManagementUtils.TRACE) {
					System.out.println("ManagementCompositeData.convertToOpenType CompositeData MemoryUsage");
				}
				ret = ManagementCompositeData.createCompositeDataFromMemoryUsageObject((MemoryUsage) realType);
			} else if (realClass.equals(PauseDetails.class)) {
				if (ManagementUtils.TRACE) {
					System.out.println("ManagementCompositeData.convertToOpenType CompositeData PauseDetails");
				}
				ret = ManagementCompositeData.createCompositeDataFromPauseDetailsObject((PauseDetails) realType);
			} else if (realClass.equals(GCDetails.class)) {
				if (ManagementUtils.TRACE) {
					System.out.println("ManagementCompositeData.convertToOpenType CompositeData GCDetails");
				}
				ret = ManagementCompositeData.toCompositeDataFromGCDetails((GCDetails) realType);
			} else {
				if (ManagementUtils.TRACE) {
					System.out.println("ManagementCompositeData.convertToOpenType CompositeData ERROR: NO MATCHING TYPE FOUND");
				}
			}
		} else if (openClass.equals(TabularData.class)) {
			// Arrays are recognised by their JVM class name, which is [L, then the element class,
			// then a semicolon. A List of PauseDetails passed with realClass List matches none of
			// these branches and gives null.
			if (realClass.getName().equals("[Lcom.lanmeno.zing.management.PauseDetails;")) {
				if (ManagementUtils.TRACE) {
					System.out.println("ManagementCompositeData.convertToOpenType tabular PauseDetails");
				}
				ret = ManagementCompositeData.toTabularDataFromListOfPauseDetails(realType);
			} else if (realClass.getName().equals("[Lcom.lanmeno.zing.management.MemoryUsage;")) {
				if (ManagementUtils.TRACE) {
					System.out.println("ManagementCompositeData.convertToOpenType tabular MemoryUsage");
				}
				ret = ManagementCompositeData.toTabularDataFromArrayOfMemoryUsage(realType);
			} else if (realClass.equals(Map.class)) {
				if (ManagementUtils.TRACE) {
					System.out.println("ManagementCompositeData.convertToOpenType tabular Map class");
				}
				// A Map real class always goes to the String-to-String converter, so keys and
				// values must both be Strings; Map<String, MemoryUsage> has no branch here.
				ret = ManagementCompositeData.toTabularDataFromMapStringString((Map) realType);
			} else {
				if (ManagementUtils.TRACE) {
					System.out.println("ManagementCompositeData.convertToOpenType TabularData ERROR: NO MATCHING TYPE FOUND");
				}
			}
		} else if (openClass.equals(String[].class)) {
			if (realClass.equals(List.class)) {
				// Copies the list into a new array of the open component type, which is String for
				// String[].
				ret = ManagementCompositeData.convertListToArray((List) realType, openClass, openClass.getComponentType());
			}
		} else if (openClass.equals(String.class)) {
			// this is for MemoryType
			if (realClass.isEnum()) {
				// Any enum becomes its name(), the form that the matching valueOf in
				// convertFromOpenType turns back into the constant.
				ret = ((Enum) realType).name();
			}
		} else {
			if (ManagementUtils.TRACE) {
				System.out.println("ManagementCompositeData.convertToOpenType CompositeData/TabularData ERROR: NO MATCHING TYPE FOUND FOR OpenClass: " + openClass);
			}
		}
		// ret is null both for an unmatched pair and for a converter that returned null, so this
		// trace line covers both cases.
		if (ManagementUtils.TRACE && ret == null) {
			System.out.println("ManagementCompositeData.convertToOpenType CompositeData/TabularData ERROR: FAILURE TO CONVERT - VALUE IS NULL");
		}
		if (ManagementUtils.TRACE) {
			System.out.println("ManagementCompositeData.convertToOpenType exiting");
		}
		return (T) ret;
	}

	private static <T,E> T convertListToArray(final List<E> list, final Class<T> openClass, final Class<E> aClass) {
		// Array.newInstance with aClass fixes the element type, so an element of another class
		// makes Array.set throw IllegalArgumentException. For example, ["a", "b"] with
		// String.class gives a String[2].
		final T array = (T) Array.newInstance(aClass, list.size());
		int i = 0;
		for (final E o : list) {
			Array.set(array, i++, o);
		}
		return array;
	}

	public static List<String> convertStringArrayToList(final String[] s) {
		// Copies into a new, modifiable ArrayList in array order. A null array throws
		// NullPointerException; convertFromOpenType never passes one, because it returns early on
		// null.
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < s.length; i++) {
			list.add(s[i]);
		}
		return list;
	}

	// ******************* Class utils
	public static Class<?> getClassMaybePrimitive(final String name) throws ClassNotFoundException {
		// Resolves a class name and also accepts the eight primitive names plus void. For example,
		// long gives long.class and java.lang.Long gives the wrapper; any other unresolvable name
		// rethrows the original ClassNotFoundException.
		Class<?> ret = null;
		try {
			ret = Class.forName(name);
		} catch (final ClassNotFoundException e) {
			// Class.forName cannot resolve primitive type names, so map them here
			if (name.equals(boolean.class.getName())) {
				ret = boolean.class;
			} else if (name.equals(char.class.getName())) {
				ret = char.class;
			} else if (name.equals(byte.class.getName())) {
				ret = byte.class;
			} else if (name.equals(short.class.getName())) {
				ret = short.class;
			} else if (name.equals(int.class.getName())) {
				ret = int.class;
			} else if (name.equals(long.class.getName())) {
				ret = long.class;
			} else if (name.equals(float.class.getName())) {
				ret = float.class;
			} else if (name.equals(double.class.getName())) {
				ret = double.class;
			} else if (name.equals(void.class.getName())) {
				ret = void.class;
			} else {
				if (ManagementUtils.VERBOSE_MODE) {
					e.printStackTrace(System.err);
				}
				throw e;
			}
		}
		return ret;
	}

	public static boolean isWrapperClass(final Class<? extends Object> wrapperClass, final Class<?> primitiveClass) {
		// Starts true, so a primitiveClass outside the eight primitives, whether void or a
		// reference class, returns true whatever wrapperClass is. For example, (Integer.class,
		// int.class) gives true, (Long.class, int.class) gives false, and (String.class,
		// String.class) gives true.
		boolean ret = true;
		if (primitiveClass.equals(boolean.class)) {
			if (!wrapperClass.equals(Boolean.class)) {
				ret = false;
			}
		} else if (primitiveClass.equals(char.class)) {
			if (!wrapperClass.equals(Character.class)) {
				ret = false;
			}
		} else if (primitiveClass.equals(byte.class)) {
			if (!wrapperClass.equals(Byte.class)) {
				ret = false;
			}
		} else if (primitiveClass.equals(short.class)) {
			if (!wrapperClass.equals(Short.class)) {
				ret = false;
			}
		} else if (primitiveClass.equals(int.class)) {
			if (!wrapperClass.equals(Integer.class)) {
				ret = false;
			}
		} else if (primitiveClass.equals(long.class)) {
			if (!wrapperClass.equals(Long.class)) {
				ret = false;
			}
		} else if (primitiveClass.equals(float.class)) {
			if (!wrapperClass.equals(Float.class)) {
				ret = false;
			}
		} else if (primitiveClass.equals(double.class)) {
			if (!wrapperClass.equals(Double.class)) {
				ret = false;
			}
		}
		return ret;
	}

}
