/*
 * Builds constant lookup tables once, when the class is first initialized. Each guide step pairs
 * an asset image path with an Android string resource ID, and the steps are grouped by task and
 * mostly keyed by CameraModel. Each value is an ordered List of Instruction objects, so a caller
 * picks a table, looks up the model and walks the list from index 0 to show the steps in sequence.
 * All nine fields are final and are assigned in the single static block in the order declared.
 * removeBtDeviceInstructions is the one table not keyed by model.
 */
package app.instructions;

import camera.CameraModel;

import com.evrerex.oneleicaapp.R;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.List;
import java.util.Map;

/**
 * Holds only static state and has no methods. Being abstract, it cannot be created with new, so
 * callers read the tables straight from the class. The first read of any field starts class
 * initialization, which runs the static block and builds every table at once. If any Instruction
 * constructor threw, initialization would fail with ExceptionInInitializerError, and later reads
 * of any field here would fail as well. Every constructor call below therefore has to succeed for
 * any one table to be usable.
 */
public abstract class InstructionAssets {
   /**
    * Setup steps with 33 model entries, the widest keyed table: every model keyed in any other
    * table here also has an entry in this one. The field is declared as Object although it holds a
    * Map from CameraModel to List of Instruction, so a reader must cast before calling get, and
    * that cast is unchecked. Kotlin's mapOf keeps the pairs in the order written. If a model were
    * given twice, the later pair would replace the earlier one without any error.
    */
   public static final Object setupInstructions;
   /**
    * Disable-pair steps, typed Object like setupInstructions and needing the same cast. List
    * length varies by model. CLUX, DLUX_7, DLUX_8, SL2 and VLUX5 have two steps, while Q2, Q2_M,
    * Q3, Q343, SL3 and SL3S have one. SL2_S is not keyed here although it shares the SL2 setup
    * steps, so a get for it returns null. Code that shows these steps has to cope with one-step
    * lists, two-step lists and the null case.
    */
   public static final Object disablePairInstructions;
   /**
    * Wifi band steps with eight entries, typed Object. The entries are M11, M11_M, M11_P, PANDIA,
    * the Q3 pair and the SL3 pair. M11_D is not keyed here even though it has setup steps, and a
    * get for any model outside these eight returns null. The SL3 lists end with
    * R.string.instruction_wifi_band_46b, the same last string as the M11 and Q3 lists, while their
    * first three strings differ from both.
    */
   public static final Object wifiBandInstructions;
   /**
    * Wifi security steps, keyed only by Q3 and Q343, typed Object and read through a cast to Map.
    * SL3 and SL3S sit next to Q3 in the wifi band and remove-pairing tables but have no entry
    * here, so a get for them returns null.
    */
   public static final Object wifiSecurityInstructions;
   /**
    * The one table not keyed by model: the same four remove_bt_device steps apply whatever camera
    * is selected. Its images are under "android/instructions" rather than a model folder. It is
    * also the only field declared as List, so it can be iterated directly without a lookup or
    * cast, and once the class has loaded it is never null.
    */
   public static final List removeBtDeviceInstructions;
   /**
    * Remove-pairing steps with ten entries, typed Object and read through a cast. The entries are
    * M11, M11_M, M11_P, PANDIA, M11_D, the Q3 pair, the SL3 pair and DLUX_8. Every list except
    * M11_D's has four steps. DLUX_8 keeps steps two to four in a nested "remove_pairing" folder,
    * while the other models keep them beside their setup images, so any path change must follow
    * each model's own folder layout.
    */
   public static final Object removePairingInstructions;
   /**
    * Firmware update steps, typed Object like the other keyed tables. In both lists the image
    * files are numbered firmware_update_1 to firmware_update_3 in the same order as the list, and
    * each string follows its image. A get for any other model returns null, which a caller can use
    * to tell whether this guide exists for the connected camera.
    */
   public static final Object firmwareUpdateInstructions;
   /**
    * Kept apart from firmwareUpdateInstructions and keyed only by M11_D, which has no entry in
    * that table, so the two firmware maps share no model. It is declared as a raw Map rather than
    * Object, so get works without casting the field. The value still comes back as a raw Object
    * and must be cast to List before its steps can be read.
    */
   public static final Map firmwareUpdateDoneInstructions;
   /**
    * Photo transfer steps, a raw Map keyed only by SOFORT_2. Like firmwareUpdateDoneInstructions,
    * get needs no cast on the field but does need one on the returned value. Any other model gets
    * null.
    */
   public static final Map photoTransferInstructions;

   static {
      // Each model appears once in this table. A model missing from it has no setup steps, so
      // lookups must handle an absent key. Models that share steps still get their own copy of the
      // list: M10, M10_R, M10_P and M10_M; M11, M11_M, M11_P and PANDIA; Q2 and Q2_M; Q3 and Q343;
      // SL2 and SL2_S; SL3 and SL3S. A change to shared steps has to be repeated in every copy.
      // Image path and integer are paired per step, not per file. T, TL and TL2 all use
      // "tl/instructions/1.webp" and "2.webp", but each with a different pair of integers. Q2, Q3
      // and SOFORT_2 reuse R.string.instruction_setup_a4 to R.string.instruction_setup_a6 with different images. Order comes from the
      // array, not from the number in the file name: for Q3 and SL3, "2_connectivity" sits between
      // "1" and "2". Only M11_D uses the four-argument Instruction, which adds a .json asset and a
      // last int. That int is Integer.MAX_VALUE for the first step and 1 for the second.
      setupInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_CL, CollectionsKt.listOf(new Instruction[]{new Instruction("cl/instructions/1.webp", R.string.instruction_setup_91), new Instruction("cl/instructions/2.webp", R.string.instruction_setup_92)})),
         TuplesKt.to(CameraModel.LEICA_CLUX, CollectionsKt.listOf(new Instruction[]{new Instruction("clux/instructions/1.webp", R.string.instruction_setup_32), new Instruction("clux/instructions/2.webp", R.string.instruction_setup_33), new Instruction("clux/instructions/3.webp", R.string.instruction_setup_34)})),
         TuplesKt.to(CameraModel.LEICA_DLUX, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux/instructions/1.webp", R.string.instruction_setup_99), new Instruction("dlux/instructions/2.webp", R.string.instruction_setup_9a), new Instruction("dlux/instructions/3.webp", R.string.instruction_setup_9b), new Instruction("dlux/instructions/4.webp", R.string.instruction_setup_9c)})),
         TuplesKt.to(CameraModel.LEICA_DLUX_7, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux/instructions/dlux7/1.webp", R.string.instruction_setup_93), new Instruction("dlux/instructions/dlux7/2.webp", R.string.instruction_setup_94), new Instruction("dlux/instructions/dlux7/3.webp", R.string.instruction_setup_95)})),
         TuplesKt.to(CameraModel.LEICA_DLUX_8, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux8/instructions/1.webp", R.string.instruction_setup_96), new Instruction("dlux8/instructions/2.webp", R.string.instruction_setup_97), new Instruction("dlux8/instructions/3.webp", R.string.instruction_setup_98)})),
         TuplesKt.to(CameraModel.LEICA_M10, CollectionsKt.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", R.string.instruction_setup_9d), new Instruction("m/instructions/2.webp", R.string.instruction_setup_9e)})),
         TuplesKt.to(CameraModel.LEICA_M11, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", R.string.instruction_setup_35), new Instruction("m11/instructions/2.webp", R.string.instruction_setup_36), new Instruction("m11/instructions/3.webp", R.string.instruction_setup_37), new Instruction("m11/instructions/4.webp", R.string.instruction_setup_38)})),
         TuplesKt.to(CameraModel.LEICA_M11_M, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", R.string.instruction_setup_35), new Instruction("m11/instructions/2.webp", R.string.instruction_setup_36), new Instruction("m11/instructions/3.webp", R.string.instruction_setup_37), new Instruction("m11/instructions/4.webp", R.string.instruction_setup_38)})),
         TuplesKt.to(CameraModel.LEICA_M11_D, CollectionsKt.listOf(new Instruction[]{new Instruction("m11d/instructions/1.webp", R.string.instruction_setup_4c, "m11d/instructions/hold_button_highlight.json", Integer.MAX_VALUE), new Instruction("m11d/instructions/2.webp", R.string.instruction_setup_4d, "m11d/instructions/blue_dot.json", 1)})),
         TuplesKt.to(CameraModel.LEICA_M10_R, CollectionsKt.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", R.string.instruction_setup_9d), new Instruction("m/instructions/2.webp", R.string.instruction_setup_9e)})),
         TuplesKt.to(CameraModel.LEICA_M10_P, CollectionsKt.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", R.string.instruction_setup_9d), new Instruction("m/instructions/2.webp", R.string.instruction_setup_9e)})),
         TuplesKt.to(CameraModel.LEICA_M10_D, CollectionsKt.listOf(new Instruction[]{new Instruction("mnd/instructions/1.webp", R.string.instruction_setup_9f), new Instruction("mnd/instructions/2.webp", R.string.instruction_setup_a0), new Instruction("mnd/instructions/3.webp", R.string.instruction_setup_a1)})),
         TuplesKt.to(CameraModel.LEICA_M10_M, CollectionsKt.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", R.string.instruction_setup_9d), new Instruction("m/instructions/2.webp", R.string.instruction_setup_9e)})),
         TuplesKt.to(CameraModel.LEICA_Q, CollectionsKt.listOf(new Instruction[]{new Instruction("q/instructions/1.webp", R.string.instruction_setup_a7), new Instruction("q/instructions/2.webp", R.string.instruction_setup_a8)})),
         TuplesKt.to(CameraModel.LEICA_Q2, CollectionsKt.listOf(new Instruction[]{new Instruction("q2/instructions/1.webp", R.string.instruction_setup_a4), new Instruction("q2/instructions/2.webp", R.string.instruction_setup_a5), new Instruction("q2/instructions/3.webp", R.string.instruction_setup_a6)})),
         TuplesKt.to(CameraModel.LEICA_Q2_M, CollectionsKt.listOf(new Instruction[]{new Instruction("q2/instructions/1.webp", R.string.instruction_setup_a4), new Instruction("q2/instructions/2.webp", R.string.instruction_setup_a5), new Instruction("q2/instructions/3.webp", R.string.instruction_setup_a6)})),
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", R.string.instruction_setup_a4), new Instruction("q3/instructions/2_connectivity.webp", R.string.instruction_setup_4e), new Instruction("q3/instructions/2.webp", R.string.instruction_setup_a5), new Instruction("q3/instructions/3.webp", R.string.instruction_setup_a6)})),
         TuplesKt.to(CameraModel.LEICA_Q343, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", R.string.instruction_setup_a4), new Instruction("q3/instructions/2_connectivity.webp", R.string.instruction_setup_4e), new Instruction("q3/instructions/2.webp", R.string.instruction_setup_a5), new Instruction("q3/instructions/3.webp", R.string.instruction_setup_a6)})),
         TuplesKt.to(CameraModel.LEICA_S, CollectionsKt.listOf(new Instruction[]{new Instruction("s/instructions/1.webp", R.string.instruction_setup_ab), new Instruction("s/instructions/2.webp", R.string.instruction_setup_ac)})),
         TuplesKt.to(CameraModel.LEICA_S3, CollectionsKt.listOf(new Instruction[]{new Instruction("s/instructions/s3/1.webp", R.string.instruction_setup_a9), new Instruction("s/instructions/s3/2.webp", R.string.instruction_setup_aa)})),
         TuplesKt.to(CameraModel.LEICA_SL, CollectionsKt.listOf(new Instruction[]{new Instruction("sl/instructions/1.webp", R.string.instruction_setup_b0), new Instruction("sl/instructions/2.webp", R.string.instruction_setup_b1)})),
         TuplesKt.to(CameraModel.LEICA_SL2, CollectionsKt.listOf(new Instruction[]{new Instruction("sl2/instructions/1.webp", R.string.instruction_setup_ad), new Instruction("sl2/instructions/2.webp", R.string.instruction_setup_ae), new Instruction("sl2/instructions/3.webp", R.string.instruction_setup_af)})),
         TuplesKt.to(CameraModel.LEICA_SL2_S, CollectionsKt.listOf(new Instruction[]{new Instruction("sl2/instructions/1.webp", R.string.instruction_setup_ad), new Instruction("sl2/instructions/2.webp", R.string.instruction_setup_ae), new Instruction("sl2/instructions/3.webp", R.string.instruction_setup_af)})),
         TuplesKt.to(CameraModel.LEICA_SL3, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", R.string.instruction_setup_4f), new Instruction("sl3/instructions/2_connectivity.webp", R.string.instruction_setup_50), new Instruction("sl3/instructions/2_pairing.webp", R.string.instruction_setup_51), new Instruction("sl3/instructions/3.webp", R.string.instruction_setup_52)})),
         TuplesKt.to(CameraModel.LEICA_SL3S, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", R.string.instruction_setup_4f), new Instruction("sl3/instructions/2_connectivity.webp", R.string.instruction_setup_50), new Instruction("sl3/instructions/2_pairing.webp", R.string.instruction_setup_51), new Instruction("sl3/instructions/3.webp", R.string.instruction_setup_52)})),
         TuplesKt.to(CameraModel.LEICA_T, CollectionsKt.listOf(new Instruction[]{new Instruction("tl/instructions/1.webp", R.string.instruction_setup_b2), new Instruction("tl/instructions/2.webp", R.string.instruction_setup_b3)})),
         TuplesKt.to(CameraModel.LEICA_TL, CollectionsKt.listOf(new Instruction[]{new Instruction("tl/instructions/1.webp", R.string.instruction_setup_b6), new Instruction("tl/instructions/2.webp", R.string.instruction_setup_b7)})),
         TuplesKt.to(CameraModel.LEICA_TL2, CollectionsKt.listOf(new Instruction[]{new Instruction("tl/instructions/1.webp", R.string.instruction_setup_b4), new Instruction("tl/instructions/2.webp", R.string.instruction_setup_b5)})),
         TuplesKt.to(CameraModel.LEICA_VLUX, CollectionsKt.listOf(new Instruction[]{new Instruction("vlux/instructions/1.webp", R.string.instruction_setup_bb), new Instruction("vlux/instructions/2.webp", R.string.instruction_setup_bc), new Instruction("vlux/instructions/3.webp", R.string.instruction_setup_bd), new Instruction("vlux/instructions/4.webp", R.string.instruction_setup_be), new Instruction("vlux/instructions/5.webp", R.string.instruction_setup_bf)})),
         TuplesKt.to(CameraModel.LEICA_VLUX5, CollectionsKt.listOf(new Instruction[]{new Instruction("vlux5/instructions/1.webp", R.string.instruction_setup_b8), new Instruction("vlux5/instructions/2.webp", R.string.instruction_setup_b9), new Instruction("vlux5/instructions/3.webp", R.string.instruction_setup_ba)})),
         TuplesKt.to(CameraModel.LEICA_M11_P, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", R.string.instruction_setup_35), new Instruction("m11/instructions/2.webp", R.string.instruction_setup_36), new Instruction("m11/instructions/3.webp", R.string.instruction_setup_37), new Instruction("m11/instructions/4.webp", R.string.instruction_setup_38)})),
         TuplesKt.to(CameraModel.LEICA_PANDIA, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", R.string.instruction_setup_35), new Instruction("m11/instructions/2.webp", R.string.instruction_setup_36), new Instruction("m11/instructions/3.webp", R.string.instruction_setup_37), new Instruction("m11/instructions/4.webp", R.string.instruction_setup_38)})),
         TuplesKt.to(CameraModel.LEICA_SOFORT_2, CollectionsKt.listOf(new Instruction[]{new Instruction("sofort2/instructions/1.webp", R.string.instruction_setup_a4), new Instruction("sofort2/instructions/2.webp", R.string.instruction_setup_a5), new Instruction("sofort2/instructions/3.webp", R.string.instruction_setup_a6)}))
      });
      // Disable-pair steps exist only for the eleven models listed. Single-step flows use
      // CollectionUtils.singletonList instead of ListFactory.listOf. Q3 and Q343 use a q3 image
      // but the same integer, R.string.instruction_disable_pairing_25, as Q2 and Q2_M.
      disablePairInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_CLUX, CollectionsKt.listOf(new Instruction[]{new Instruction("clux/instructions/disable_pair/1.webp", R.string.instruction_disable_pairing_1f), new Instruction("clux/instructions/disable_pair/2.webp", R.string.instruction_disable_pairing_20)})),
         TuplesKt.to(CameraModel.LEICA_DLUX_7, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux/instructions/dlux7/disable_pair/1.webp", R.string.instruction_disable_pairing_21), new Instruction("dlux/instructions/dlux7/disable_pair/2.webp", R.string.instruction_disable_pairing_22)})),
         TuplesKt.to(CameraModel.LEICA_DLUX_8, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux8/instructions/disable_pair/1.webp", R.string.instruction_disable_pairing_23), new Instruction("dlux8/instructions/disable_pair/2.webp", R.string.instruction_disable_pairing_24)})),
         TuplesKt.to(CameraModel.LEICA_Q2, CollectionsKt.listOf(new Instruction("q2/instructions/disable_pair/1.webp", R.string.instruction_disable_pairing_25))),
         TuplesKt.to(CameraModel.LEICA_Q2_M, CollectionsKt.listOf(new Instruction("q2/instructions/disable_pair/1.webp", R.string.instruction_disable_pairing_25))),
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction("q3/instructions/disable_pair/1.webp", R.string.instruction_disable_pairing_25))),
         TuplesKt.to(CameraModel.LEICA_Q343, CollectionsKt.listOf(new Instruction("q3/instructions/disable_pair/1.webp", R.string.instruction_disable_pairing_25))),
         TuplesKt.to(CameraModel.LEICA_SL2, CollectionsKt.listOf(new Instruction[]{new Instruction("sl2/instructions/disable_pair/1.webp", R.string.instruction_disable_pairing_27), new Instruction("sl2/instructions/disable_pair/2.webp", R.string.instruction_disable_pairing_28)})),
         TuplesKt.to(CameraModel.LEICA_VLUX5, CollectionsKt.listOf(new Instruction[]{new Instruction("vlux5/instructions/disable_pair/1.webp", R.string.instruction_disable_pairing_2a), new Instruction("vlux5/instructions/disable_pair/2.webp", R.string.instruction_disable_pairing_2b)})),
         TuplesKt.to(CameraModel.LEICA_SL3, CollectionsKt.listOf(new Instruction("sl3/instructions/disable_pair/1.webp", R.string.instruction_disable_pairing_29))),
         TuplesKt.to(CameraModel.LEICA_SL3S, CollectionsKt.listOf(new Instruction("sl3/instructions/disable_pair/1.webp", R.string.instruction_disable_pairing_29)))
      });
      // Q3, Q343, SL3 and SL3S have four wifi band steps, while the M11 family and PANDIA have
      // three. In the Q3 list the integers run R.string.instruction_wifi_band_466, R.string.instruction_wifi_band_46a, R.string.instruction_wifi_band_468, R.string.instruction_wifi_band_46b, so
      // integer order does not follow file order. An inserted step does not shift the integers of
      // the others.
      wifiBandInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_M11, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", R.string.instruction_wifi_band_466), new Instruction("m11/instructions/wifi_band_2.webp", R.string.instruction_wifi_band_468), new Instruction("m11/instructions/wifi_band_3.webp", R.string.instruction_wifi_band_46b)})),
         TuplesKt.to(CameraModel.LEICA_M11_M, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", R.string.instruction_wifi_band_466), new Instruction("m11/instructions/wifi_band_2.webp", R.string.instruction_wifi_band_468), new Instruction("m11/instructions/wifi_band_3.webp", R.string.instruction_wifi_band_46b)})),
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_band_1.webp", R.string.instruction_wifi_band_466), new Instruction("q3/instructions/wifi_band_2.webp", R.string.instruction_wifi_band_46a), new Instruction("q3/instructions/wifi_band_3.webp", R.string.instruction_wifi_band_468), new Instruction("q3/instructions/wifi_band_4.webp", R.string.instruction_wifi_band_46b)})),
         TuplesKt.to(CameraModel.LEICA_Q343, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_band_1.webp", R.string.instruction_wifi_band_466), new Instruction("q3/instructions/wifi_band_2.webp", R.string.instruction_wifi_band_46a), new Instruction("q3/instructions/wifi_band_3.webp", R.string.instruction_wifi_band_468), new Instruction("q3/instructions/wifi_band_4.webp", R.string.instruction_wifi_band_46b)})),
         TuplesKt.to(CameraModel.LEICA_M11_P, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", R.string.instruction_wifi_band_466), new Instruction("m11/instructions/wifi_band_2.webp", R.string.instruction_wifi_band_468), new Instruction("m11/instructions/wifi_band_3.webp", R.string.instruction_wifi_band_46b)})),
         TuplesKt.to(CameraModel.LEICA_PANDIA, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", R.string.instruction_wifi_band_466), new Instruction("m11/instructions/wifi_band_2.webp", R.string.instruction_wifi_band_468), new Instruction("m11/instructions/wifi_band_3.webp", R.string.instruction_wifi_band_46b)})),
         TuplesKt.to(CameraModel.LEICA_SL3, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/wifi_band_1.webp", R.string.instruction_wifi_band_467), new Instruction("sl3/instructions/wifi_band_2.webp", R.string.instruction_wifi_band_469), new Instruction("sl3/instructions/wifi_band_3.webp", R.string.instruction_wifi_band_46c), new Instruction("sl3/instructions/wifi_band_4.webp", R.string.instruction_wifi_band_46b)})),
         TuplesKt.to(CameraModel.LEICA_SL3S, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/wifi_band_1.webp", R.string.instruction_wifi_band_467), new Instruction("sl3/instructions/wifi_band_2.webp", R.string.instruction_wifi_band_469), new Instruction("sl3/instructions/wifi_band_3.webp", R.string.instruction_wifi_band_46c), new Instruction("sl3/instructions/wifi_band_4.webp", R.string.instruction_wifi_band_46b)}))
      });
      // Both entries are separately built lists of two steps each. The image files wifi_security_1
      // and wifi_security_2 and the strings 74a and 74b follow list order. Q3 and Q343 carry
      // identical paths and strings, so an edit to one model's steps has to be copied to the other
      // by hand.
      wifiSecurityInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_security_1.webp", R.string.instruction_wifi_security_74a), new Instruction("q3/instructions/wifi_security_2.webp", R.string.instruction_wifi_security_74b)})),
         TuplesKt.to(CameraModel.LEICA_Q343, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_security_1.webp", R.string.instruction_wifi_security_74a), new Instruction("q3/instructions/wifi_security_2.webp", R.string.instruction_wifi_security_74b)}))
      });
      // Built with the array form of listOf, so the steps are shown in the order written. Image
      // files remove_bt_device_1 to remove_bt_device_4 pair with strings 731 to 734, so index 0
      // gives file 1 and string 731, and index 3 gives file 4 and string 734. Adding a step means
      // adding both an image asset and a string resource and placing the new Instruction at the
      // position where it should appear.
      removeBtDeviceInstructions = CollectionsKt.listOf(new Instruction[]{new Instruction("android/instructions/remove_bt_device_1.webp", R.string.instruction_remove_bt_device_731), new Instruction("android/instructions/remove_bt_device_2.webp", R.string.instruction_remove_bt_device_732), new Instruction("android/instructions/remove_bt_device_3.webp", R.string.instruction_remove_bt_device_733), new Instruction("android/instructions/remove_bt_device_4.webp", R.string.instruction_remove_bt_device_734)});
      // The first step of most lists reuses the model's setup image ("m11/instructions/1.webp",
      // "q3/...", "sl3/...", "dlux8/..."). It pairs that image with a different integer than
      // setupInstructions does, e.g. R.string.instruction_remove_pairing_11a here versus R.string.instruction_setup_35 there for M11, so the two
      // tables must be edited independently. M11_D has a single step with its own image.
      removePairingInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_M11, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", R.string.instruction_remove_pairing_11a), new Instruction("m11/instructions/remove_pairing_2.webp", R.string.instruction_remove_pairing_11b), new Instruction("m11/instructions/remove_pairing_3.webp", R.string.instruction_remove_pairing_11c), new Instruction("m11/instructions/remove_pairing_4.webp", R.string.instruction_remove_pairing_11d)})),
         TuplesKt.to(CameraModel.LEICA_M11_M, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", R.string.instruction_remove_pairing_11a), new Instruction("m11/instructions/remove_pairing_2.webp", R.string.instruction_remove_pairing_11b), new Instruction("m11/instructions/remove_pairing_3.webp", R.string.instruction_remove_pairing_11c), new Instruction("m11/instructions/remove_pairing_4.webp", R.string.instruction_remove_pairing_11d)})),
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", R.string.instruction_remove_pairing_124), new Instruction("q3/instructions/remove_pairing_2.webp", R.string.instruction_remove_pairing_125), new Instruction("q3/instructions/remove_pairing_3.webp", R.string.instruction_remove_pairing_126), new Instruction("q3/instructions/remove_pairing_4.webp", R.string.instruction_remove_pairing_127)})),
         TuplesKt.to(CameraModel.LEICA_Q343, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", R.string.instruction_remove_pairing_124), new Instruction("q3/instructions/remove_pairing_2.webp", R.string.instruction_remove_pairing_125), new Instruction("q3/instructions/remove_pairing_3.webp", R.string.instruction_remove_pairing_126), new Instruction("q3/instructions/remove_pairing_4.webp", R.string.instruction_remove_pairing_127)})),
         TuplesKt.to(CameraModel.LEICA_M11_P, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", R.string.instruction_remove_pairing_11a), new Instruction("m11/instructions/remove_pairing_2.webp", R.string.instruction_remove_pairing_11b), new Instruction("m11/instructions/remove_pairing_3.webp", R.string.instruction_remove_pairing_11c), new Instruction("m11/instructions/remove_pairing_4.webp", R.string.instruction_remove_pairing_11d)})),
         TuplesKt.to(CameraModel.LEICA_SL3, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", R.string.instruction_remove_pairing_128), new Instruction("sl3/instructions/remove_pairing_2.webp", R.string.instruction_remove_pairing_129), new Instruction("sl3/instructions/remove_pairing_3.webp", R.string.instruction_remove_pairing_12a), new Instruction("sl3/instructions/remove_pairing_4.webp", R.string.instruction_remove_pairing_12b)})),
         TuplesKt.to(CameraModel.LEICA_SL3S, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", R.string.instruction_remove_pairing_128), new Instruction("sl3/instructions/remove_pairing_2.webp", R.string.instruction_remove_pairing_129), new Instruction("sl3/instructions/remove_pairing_3.webp", R.string.instruction_remove_pairing_12a), new Instruction("sl3/instructions/remove_pairing_4.webp", R.string.instruction_remove_pairing_12b)})),
         TuplesKt.to(CameraModel.LEICA_M11_D, CollectionsKt.listOf(new Instruction("m11d/instructions/remove_pairing.webp", R.string.instruction_remove_pairing_122))),
         TuplesKt.to(CameraModel.LEICA_DLUX_8, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux8/instructions/1.webp", R.string.instruction_remove_pairing_11e), new Instruction("dlux8/instructions/remove_pairing/remove_pairing_2.webp", R.string.instruction_remove_pairing_11f), new Instruction("dlux8/instructions/remove_pairing/remove_pairing_3.webp", R.string.instruction_remove_pairing_120), new Instruction("dlux8/instructions/remove_pairing/remove_pairing_4.webp", R.string.instruction_remove_pairing_121)})),
         TuplesKt.to(CameraModel.LEICA_PANDIA, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", R.string.instruction_remove_pairing_11a), new Instruction("m11/instructions/remove_pairing_2.webp", R.string.instruction_remove_pairing_11b), new Instruction("m11/instructions/remove_pairing_3.webp", R.string.instruction_remove_pairing_11c), new Instruction("m11/instructions/remove_pairing_4.webp", R.string.instruction_remove_pairing_11d)}))
      });
      // Only Q3 and SL3 are listed. Q343 and SL3S, which share Q3 and SL3 steps in other tables,
      // get no entry here. Both models use the same three integers, R.string.instruction_firmware_update_746 to R.string.instruction_firmware_update_748, each
      // with its own images.
      firmwareUpdateInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/firmware_update_1.webp", R.string.instruction_firmware_update_746), new Instruction("q3/instructions/firmware_update_2.webp", R.string.instruction_firmware_update_747), new Instruction("q3/instructions/firmware_update_3.webp", R.string.instruction_firmware_update_748)})),
         TuplesKt.to(CameraModel.LEICA_SL3, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/firmware_update_1.webp", R.string.instruction_firmware_update_746), new Instruction("sl3/instructions/firmware_update_2.webp", R.string.instruction_firmware_update_747), new Instruction("sl3/instructions/firmware_update_3.webp", R.string.instruction_firmware_update_748)}))
      });
      // Uses the single-pair form of mapOf, giving a one-entry map, and the one-element form of
      // listOf, giving a one-step list. The step uses the four-argument Instruction, as the M11_D
      // setup steps do. Its .json asset shares the image's base name, firmware_update_done, and
      // its last int is 1, matching the second M11_D setup step rather than the first one's
      // Integer.MAX_VALUE.
      firmwareUpdateDoneInstructions = MapsKt.mapOf(TuplesKt.to(CameraModel.LEICA_M11_D, CollectionsKt.listOf(new Instruction("m11d/instructions/firmware_update_done.webp", R.string.instruction_firmware_update_done_2eb, "m11d/instructions/firmware_update_done.json", 1))));
      // The four photo transfer images are numbered 0 to 3, unlike the files in the other tables,
      // which start at 1. Here list index 0 loads file 0.webp and index 3 loads 3.webp, so index
      // and file number match. All four steps use the two-argument Instruction. SOFORT_2 appears
      // only here and in setupInstructions, so a get for it in any other table returns null.
      photoTransferInstructions = MapsKt.mapOf(TuplesKt.to(CameraModel.LEICA_SOFORT_2, CollectionsKt.listOf(new Instruction[]{new Instruction("sofort2/instructions/photoTransfer/0.webp", R.string.instruction_photo_transfer_6b), new Instruction("sofort2/instructions/photoTransfer/1.webp", R.string.instruction_photo_transfer_6d), new Instruction("sofort2/instructions/photoTransfer/2.webp", R.string.instruction_photo_transfer_6e), new Instruction("sofort2/instructions/photoTransfer/3.webp", R.string.instruction_photo_transfer_6f)})));
   }
}
