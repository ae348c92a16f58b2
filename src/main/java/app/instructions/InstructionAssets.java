package app.instructions;

import camera.CameraModel;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.List;
import java.util.Map;

/**
 * Static tables of instruction steps keyed by CameraModel, one table per flow. The class is
 * abstract and has no instance members, so it is used only through its static fields. Everything
 * is built once in the static initializer when the class is first used. An exception while
 * building any entry fails class initialization, and later accesses then throw
 * NoClassDefFoundError.
 */
public abstract class InstructionAssets {
   /**
    * Declared Object although it holds the result of MapFactory.mapOfPairsOrEmpty, so a caller
    * must cast it before looking up a model. The same applies to the other Object fields below.
    */
   public static final Object setupInstructions;
   public static final Object disablePairInstructions;
   public static final Object wifiBandInstructions;
   public static final Object wifiSecurityInstructions;
   /**
    * The one table not keyed by model: the same steps apply whatever camera is involved.
    */
   public static final List removeBtDeviceInstructions;
   public static final Object removePairingInstructions;
   public static final Object firmwareUpdateInstructions;
   /**
    * This field and photoTransferInstructions are declared Map and are each built with
    * MapFactory.mapOf from a single pair.
    */
   public static final Map firmwareUpdateDoneInstructions;
   public static final Map photoTransferInstructions;

   static {
      // Each model appears once in this table. A model missing from it has no setup steps, so
      // lookups must handle an absent key. Models that share steps still get their own copy of the
      // list: M10, M10_R, M10_P and M10_M; M11, M11_M, M11_P and PANDIA; Q2 and Q2_M; Q3 and Q343;
      // SL2 and SL2_S; SL3 and SL3S. A change to shared steps has to be repeated in every copy.
      // Image path and integer are paired per step, not per file. T, TL and TL2 all use
      // "tl/instructions/1.webp" and "2.webp", but each with a different pair of integers. Q2, Q3
      // and SOFORT_2 reuse 2132017316 to 2132017318 with different images. Order comes from the
      // array, not from the number in the file name: for Q3 and SL3, "2_connectivity" sits between
      // "1" and "2". Only M11_D uses the four-argument Instruction, which adds a .json asset and a
      // last int. That int is Integer.MAX_VALUE for the first step and 1 for the second.
      setupInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_CL, CollectionsKt.listOf(new Instruction[]{new Instruction("cl/instructions/1.webp", 2132017297), new Instruction("cl/instructions/2.webp", 2132017298)})),
         TuplesKt.to(CameraModel.LEICA_CLUX, CollectionsKt.listOf(new Instruction[]{new Instruction("clux/instructions/1.webp", 2132017202), new Instruction("clux/instructions/2.webp", 2132017203), new Instruction("clux/instructions/3.webp", 2132017204)})),
         TuplesKt.to(CameraModel.LEICA_DLUX, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux/instructions/1.webp", 2132017305), new Instruction("dlux/instructions/2.webp", 2132017306), new Instruction("dlux/instructions/3.webp", 2132017307), new Instruction("dlux/instructions/4.webp", 2132017308)})),
         TuplesKt.to(CameraModel.LEICA_DLUX_7, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux/instructions/dlux7/1.webp", 2132017299), new Instruction("dlux/instructions/dlux7/2.webp", 2132017300), new Instruction("dlux/instructions/dlux7/3.webp", 2132017301)})),
         TuplesKt.to(CameraModel.LEICA_DLUX_8, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux8/instructions/1.webp", 2132017302), new Instruction("dlux8/instructions/2.webp", 2132017303), new Instruction("dlux8/instructions/3.webp", 2132017304)})),
         TuplesKt.to(CameraModel.LEICA_M10, CollectionsKt.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", 2132017309), new Instruction("m/instructions/2.webp", 2132017310)})),
         TuplesKt.to(CameraModel.LEICA_M11, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017205), new Instruction("m11/instructions/2.webp", 2132017206), new Instruction("m11/instructions/3.webp", 2132017207), new Instruction("m11/instructions/4.webp", 2132017208)})),
         TuplesKt.to(CameraModel.LEICA_M11_M, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017205), new Instruction("m11/instructions/2.webp", 2132017206), new Instruction("m11/instructions/3.webp", 2132017207), new Instruction("m11/instructions/4.webp", 2132017208)})),
         TuplesKt.to(CameraModel.LEICA_M11_D, CollectionsKt.listOf(new Instruction[]{new Instruction("m11d/instructions/1.webp", 2132017228, "m11d/instructions/hold_button_highlight.json", Integer.MAX_VALUE), new Instruction("m11d/instructions/2.webp", 2132017229, "m11d/instructions/blue_dot.json", 1)})),
         TuplesKt.to(CameraModel.LEICA_M10_R, CollectionsKt.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", 2132017309), new Instruction("m/instructions/2.webp", 2132017310)})),
         TuplesKt.to(CameraModel.LEICA_M10_P, CollectionsKt.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", 2132017309), new Instruction("m/instructions/2.webp", 2132017310)})),
         TuplesKt.to(CameraModel.LEICA_M10_D, CollectionsKt.listOf(new Instruction[]{new Instruction("mnd/instructions/1.webp", 2132017311), new Instruction("mnd/instructions/2.webp", 2132017312), new Instruction("mnd/instructions/3.webp", 2132017313)})),
         TuplesKt.to(CameraModel.LEICA_M10_M, CollectionsKt.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", 2132017309), new Instruction("m/instructions/2.webp", 2132017310)})),
         TuplesKt.to(CameraModel.LEICA_Q, CollectionsKt.listOf(new Instruction[]{new Instruction("q/instructions/1.webp", 2132017319), new Instruction("q/instructions/2.webp", 2132017320)})),
         TuplesKt.to(CameraModel.LEICA_Q2, CollectionsKt.listOf(new Instruction[]{new Instruction("q2/instructions/1.webp", 2132017316), new Instruction("q2/instructions/2.webp", 2132017317), new Instruction("q2/instructions/3.webp", 2132017318)})),
         TuplesKt.to(CameraModel.LEICA_Q2_M, CollectionsKt.listOf(new Instruction[]{new Instruction("q2/instructions/1.webp", 2132017316), new Instruction("q2/instructions/2.webp", 2132017317), new Instruction("q2/instructions/3.webp", 2132017318)})),
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", 2132017316), new Instruction("q3/instructions/2_connectivity.webp", 2132017230), new Instruction("q3/instructions/2.webp", 2132017317), new Instruction("q3/instructions/3.webp", 2132017318)})),
         TuplesKt.to(CameraModel.LEICA_Q343, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", 2132017316), new Instruction("q3/instructions/2_connectivity.webp", 2132017230), new Instruction("q3/instructions/2.webp", 2132017317), new Instruction("q3/instructions/3.webp", 2132017318)})),
         TuplesKt.to(CameraModel.LEICA_S, CollectionsKt.listOf(new Instruction[]{new Instruction("s/instructions/1.webp", 2132017323), new Instruction("s/instructions/2.webp", 2132017324)})),
         TuplesKt.to(CameraModel.LEICA_S3, CollectionsKt.listOf(new Instruction[]{new Instruction("s/instructions/s3/1.webp", 2132017321), new Instruction("s/instructions/s3/2.webp", 2132017322)})),
         TuplesKt.to(CameraModel.LEICA_SL, CollectionsKt.listOf(new Instruction[]{new Instruction("sl/instructions/1.webp", 2132017328), new Instruction("sl/instructions/2.webp", 2132017329)})),
         TuplesKt.to(CameraModel.LEICA_SL2, CollectionsKt.listOf(new Instruction[]{new Instruction("sl2/instructions/1.webp", 2132017325), new Instruction("sl2/instructions/2.webp", 2132017326), new Instruction("sl2/instructions/3.webp", 2132017327)})),
         TuplesKt.to(CameraModel.LEICA_SL2_S, CollectionsKt.listOf(new Instruction[]{new Instruction("sl2/instructions/1.webp", 2132017325), new Instruction("sl2/instructions/2.webp", 2132017326), new Instruction("sl2/instructions/3.webp", 2132017327)})),
         TuplesKt.to(CameraModel.LEICA_SL3, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", 2132017231), new Instruction("sl3/instructions/2_connectivity.webp", 2132017232), new Instruction("sl3/instructions/2_pairing.webp", 2132017233), new Instruction("sl3/instructions/3.webp", 2132017234)})),
         TuplesKt.to(CameraModel.LEICA_SL3S, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", 2132017231), new Instruction("sl3/instructions/2_connectivity.webp", 2132017232), new Instruction("sl3/instructions/2_pairing.webp", 2132017233), new Instruction("sl3/instructions/3.webp", 2132017234)})),
         TuplesKt.to(CameraModel.LEICA_T, CollectionsKt.listOf(new Instruction[]{new Instruction("tl/instructions/1.webp", 2132017330), new Instruction("tl/instructions/2.webp", 2132017331)})),
         TuplesKt.to(CameraModel.LEICA_TL, CollectionsKt.listOf(new Instruction[]{new Instruction("tl/instructions/1.webp", 2132017334), new Instruction("tl/instructions/2.webp", 2132017335)})),
         TuplesKt.to(CameraModel.LEICA_TL2, CollectionsKt.listOf(new Instruction[]{new Instruction("tl/instructions/1.webp", 2132017332), new Instruction("tl/instructions/2.webp", 2132017333)})),
         TuplesKt.to(CameraModel.LEICA_VLUX, CollectionsKt.listOf(new Instruction[]{new Instruction("vlux/instructions/1.webp", 2132017339), new Instruction("vlux/instructions/2.webp", 2132017340), new Instruction("vlux/instructions/3.webp", 2132017341), new Instruction("vlux/instructions/4.webp", 2132017342), new Instruction("vlux/instructions/5.webp", 2132017343)})),
         TuplesKt.to(CameraModel.LEICA_VLUX5, CollectionsKt.listOf(new Instruction[]{new Instruction("vlux5/instructions/1.webp", 2132017336), new Instruction("vlux5/instructions/2.webp", 2132017337), new Instruction("vlux5/instructions/3.webp", 2132017338)})),
         TuplesKt.to(CameraModel.LEICA_M11_P, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017205), new Instruction("m11/instructions/2.webp", 2132017206), new Instruction("m11/instructions/3.webp", 2132017207), new Instruction("m11/instructions/4.webp", 2132017208)})),
         TuplesKt.to(CameraModel.LEICA_PANDIA, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017205), new Instruction("m11/instructions/2.webp", 2132017206), new Instruction("m11/instructions/3.webp", 2132017207), new Instruction("m11/instructions/4.webp", 2132017208)})),
         TuplesKt.to(CameraModel.LEICA_SOFORT_2, CollectionsKt.listOf(new Instruction[]{new Instruction("sofort2/instructions/1.webp", 2132017316), new Instruction("sofort2/instructions/2.webp", 2132017317), new Instruction("sofort2/instructions/3.webp", 2132017318)}))
      });
      // Disable-pair steps exist only for the eleven models listed. Single-step flows use
      // CollectionUtils.singletonList instead of ListFactory.listOf. Q3 and Q343 use a q3 image
      // but the same integer, 2132017189, as Q2 and Q2_M.
      disablePairInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_CLUX, CollectionsKt.listOf(new Instruction[]{new Instruction("clux/instructions/disable_pair/1.webp", 2132017183), new Instruction("clux/instructions/disable_pair/2.webp", 2132017184)})),
         TuplesKt.to(CameraModel.LEICA_DLUX_7, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux/instructions/dlux7/disable_pair/1.webp", 2132017185), new Instruction("dlux/instructions/dlux7/disable_pair/2.webp", 2132017186)})),
         TuplesKt.to(CameraModel.LEICA_DLUX_8, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux8/instructions/disable_pair/1.webp", 2132017187), new Instruction("dlux8/instructions/disable_pair/2.webp", 2132017188)})),
         TuplesKt.to(CameraModel.LEICA_Q2, CollectionsKt.listOf(new Instruction("q2/instructions/disable_pair/1.webp", 2132017189))),
         TuplesKt.to(CameraModel.LEICA_Q2_M, CollectionsKt.listOf(new Instruction("q2/instructions/disable_pair/1.webp", 2132017189))),
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction("q3/instructions/disable_pair/1.webp", 2132017189))),
         TuplesKt.to(CameraModel.LEICA_Q343, CollectionsKt.listOf(new Instruction("q3/instructions/disable_pair/1.webp", 2132017189))),
         TuplesKt.to(CameraModel.LEICA_SL2, CollectionsKt.listOf(new Instruction[]{new Instruction("sl2/instructions/disable_pair/1.webp", 2132017191), new Instruction("sl2/instructions/disable_pair/2.webp", 2132017192)})),
         TuplesKt.to(CameraModel.LEICA_VLUX5, CollectionsKt.listOf(new Instruction[]{new Instruction("vlux5/instructions/disable_pair/1.webp", 2132017194), new Instruction("vlux5/instructions/disable_pair/2.webp", 2132017195)})),
         TuplesKt.to(CameraModel.LEICA_SL3, CollectionsKt.listOf(new Instruction("sl3/instructions/disable_pair/1.webp", 2132017193))),
         TuplesKt.to(CameraModel.LEICA_SL3S, CollectionsKt.listOf(new Instruction("sl3/instructions/disable_pair/1.webp", 2132017193)))
      });
      // Q3, Q343, SL3 and SL3S have four wifi band steps, while the M11 family and PANDIA have
      // three. In the Q3 list the integers run 2132018278, 2132018282, 2132018280, 2132018283, so
      // integer order does not follow file order. An inserted step does not shift the integers of
      // the others.
      wifiBandInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_M11, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", 2132018278), new Instruction("m11/instructions/wifi_band_2.webp", 2132018280), new Instruction("m11/instructions/wifi_band_3.webp", 2132018283)})),
         TuplesKt.to(CameraModel.LEICA_M11_M, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", 2132018278), new Instruction("m11/instructions/wifi_band_2.webp", 2132018280), new Instruction("m11/instructions/wifi_band_3.webp", 2132018283)})),
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_band_1.webp", 2132018278), new Instruction("q3/instructions/wifi_band_2.webp", 2132018282), new Instruction("q3/instructions/wifi_band_3.webp", 2132018280), new Instruction("q3/instructions/wifi_band_4.webp", 2132018283)})),
         TuplesKt.to(CameraModel.LEICA_Q343, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_band_1.webp", 2132018278), new Instruction("q3/instructions/wifi_band_2.webp", 2132018282), new Instruction("q3/instructions/wifi_band_3.webp", 2132018280), new Instruction("q3/instructions/wifi_band_4.webp", 2132018283)})),
         TuplesKt.to(CameraModel.LEICA_M11_P, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", 2132018278), new Instruction("m11/instructions/wifi_band_2.webp", 2132018280), new Instruction("m11/instructions/wifi_band_3.webp", 2132018283)})),
         TuplesKt.to(CameraModel.LEICA_PANDIA, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", 2132018278), new Instruction("m11/instructions/wifi_band_2.webp", 2132018280), new Instruction("m11/instructions/wifi_band_3.webp", 2132018283)})),
         TuplesKt.to(CameraModel.LEICA_SL3, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/wifi_band_1.webp", 2132018279), new Instruction("sl3/instructions/wifi_band_2.webp", 2132018281), new Instruction("sl3/instructions/wifi_band_3.webp", 2132018284), new Instruction("sl3/instructions/wifi_band_4.webp", 2132018283)})),
         TuplesKt.to(CameraModel.LEICA_SL3S, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/wifi_band_1.webp", 2132018279), new Instruction("sl3/instructions/wifi_band_2.webp", 2132018281), new Instruction("sl3/instructions/wifi_band_3.webp", 2132018284), new Instruction("sl3/instructions/wifi_band_4.webp", 2132018283)}))
      });
      // Only Q3 and Q343 have wifi security steps. Their two lists are identical but separate
      // copies.
      wifiSecurityInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_security_1.webp", 2132019018), new Instruction("q3/instructions/wifi_security_2.webp", 2132019019)})),
         TuplesKt.to(CameraModel.LEICA_Q343, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_security_1.webp", 2132019018), new Instruction("q3/instructions/wifi_security_2.webp", 2132019019)}))
      });
      // Four steps used regardless of camera model. The images live under "android/" rather than
      // under a model folder.
      removeBtDeviceInstructions = CollectionsKt.listOf(new Instruction[]{new Instruction("android/instructions/remove_bt_device_1.webp", 2132018993), new Instruction("android/instructions/remove_bt_device_2.webp", 2132018994), new Instruction("android/instructions/remove_bt_device_3.webp", 2132018995), new Instruction("android/instructions/remove_bt_device_4.webp", 2132018996)});
      // The first step of most lists reuses the model's setup image ("m11/instructions/1.webp",
      // "q3/...", "sl3/...", "dlux8/..."). It pairs that image with a different integer than
      // setupInstructions does, e.g. 2132017434 here versus 2132017205 there for M11, so the two
      // tables must be edited independently. M11_D has a single step with its own image.
      removePairingInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_M11, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017434), new Instruction("m11/instructions/remove_pairing_2.webp", 2132017435), new Instruction("m11/instructions/remove_pairing_3.webp", 2132017436), new Instruction("m11/instructions/remove_pairing_4.webp", 2132017437)})),
         TuplesKt.to(CameraModel.LEICA_M11_M, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017434), new Instruction("m11/instructions/remove_pairing_2.webp", 2132017435), new Instruction("m11/instructions/remove_pairing_3.webp", 2132017436), new Instruction("m11/instructions/remove_pairing_4.webp", 2132017437)})),
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", 2132017444), new Instruction("q3/instructions/remove_pairing_2.webp", 2132017445), new Instruction("q3/instructions/remove_pairing_3.webp", 2132017446), new Instruction("q3/instructions/remove_pairing_4.webp", 2132017447)})),
         TuplesKt.to(CameraModel.LEICA_Q343, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", 2132017444), new Instruction("q3/instructions/remove_pairing_2.webp", 2132017445), new Instruction("q3/instructions/remove_pairing_3.webp", 2132017446), new Instruction("q3/instructions/remove_pairing_4.webp", 2132017447)})),
         TuplesKt.to(CameraModel.LEICA_M11_P, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017434), new Instruction("m11/instructions/remove_pairing_2.webp", 2132017435), new Instruction("m11/instructions/remove_pairing_3.webp", 2132017436), new Instruction("m11/instructions/remove_pairing_4.webp", 2132017437)})),
         TuplesKt.to(CameraModel.LEICA_SL3, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", 2132017448), new Instruction("sl3/instructions/remove_pairing_2.webp", 2132017449), new Instruction("sl3/instructions/remove_pairing_3.webp", 2132017450), new Instruction("sl3/instructions/remove_pairing_4.webp", 2132017451)})),
         TuplesKt.to(CameraModel.LEICA_SL3S, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", 2132017448), new Instruction("sl3/instructions/remove_pairing_2.webp", 2132017449), new Instruction("sl3/instructions/remove_pairing_3.webp", 2132017450), new Instruction("sl3/instructions/remove_pairing_4.webp", 2132017451)})),
         TuplesKt.to(CameraModel.LEICA_M11_D, CollectionsKt.listOf(new Instruction("m11d/instructions/remove_pairing.webp", 2132017442))),
         TuplesKt.to(CameraModel.LEICA_DLUX_8, CollectionsKt.listOf(new Instruction[]{new Instruction("dlux8/instructions/1.webp", 2132017438), new Instruction("dlux8/instructions/remove_pairing/remove_pairing_2.webp", 2132017439), new Instruction("dlux8/instructions/remove_pairing/remove_pairing_3.webp", 2132017440), new Instruction("dlux8/instructions/remove_pairing/remove_pairing_4.webp", 2132017441)})),
         TuplesKt.to(CameraModel.LEICA_PANDIA, CollectionsKt.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017434), new Instruction("m11/instructions/remove_pairing_2.webp", 2132017435), new Instruction("m11/instructions/remove_pairing_3.webp", 2132017436), new Instruction("m11/instructions/remove_pairing_4.webp", 2132017437)}))
      });
      // Only Q3 and SL3 are listed. Q343 and SL3S, which share Q3 and SL3 steps in other tables,
      // get no entry here. Both models use the same three integers, 2132019014 to 2132019016, each
      // with its own images.
      firmwareUpdateInstructions = MapsKt.mapOf(new Pair[]{
         TuplesKt.to(CameraModel.LEICA_Q3, CollectionsKt.listOf(new Instruction[]{new Instruction("q3/instructions/firmware_update_1.webp", 2132019014), new Instruction("q3/instructions/firmware_update_2.webp", 2132019015), new Instruction("q3/instructions/firmware_update_3.webp", 2132019016)})),
         TuplesKt.to(CameraModel.LEICA_SL3, CollectionsKt.listOf(new Instruction[]{new Instruction("sl3/instructions/firmware_update_1.webp", 2132019014), new Instruction("sl3/instructions/firmware_update_2.webp", 2132019015), new Instruction("sl3/instructions/firmware_update_3.webp", 2132019016)}))
      });
      // One model only. It uses the four-argument Instruction, so the step carries a .json asset
      // next to the image, with last int 1.
      firmwareUpdateDoneInstructions = MapsKt.mapOf(TuplesKt.to(CameraModel.LEICA_M11_D, CollectionsKt.listOf(new Instruction("m11d/instructions/firmware_update_done.webp", 2132017899, "m11d/instructions/firmware_update_done.json", 1))));
      // One model only. File names here start at 0, whereas the other flows start at 1.
      photoTransferInstructions = MapsKt.mapOf(TuplesKt.to(CameraModel.LEICA_SOFORT_2, CollectionsKt.listOf(new Instruction[]{new Instruction("sofort2/instructions/photoTransfer/0.webp", 2132017259), new Instruction("sofort2/instructions/photoTransfer/1.webp", 2132017261), new Instruction("sofort2/instructions/photoTransfer/2.webp", 2132017262), new Instruction("sofort2/instructions/photoTransfer/3.webp", 2132017263)})));
   }
}
