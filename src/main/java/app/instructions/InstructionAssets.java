package app.instructions;

import app.util2.CameraInstructions;
import app.util2.CollectionUtils;

import app.collections2.ListFactory;
import collections.MapFactory;

import de.Pair;
import id.CameraModel;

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
      setupInstructions = MapFactory.mapOfPairsOrEmpty(new Pair[]{
         CameraInstructions.instructionsFor(CameraModel.LEICA_CL, ListFactory.listOf(new Instruction[]{new Instruction("cl/instructions/1.webp", 2132017297), new Instruction("cl/instructions/2.webp", 2132017298)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_CLUX, ListFactory.listOf(new Instruction[]{new Instruction("clux/instructions/1.webp", 2132017202), new Instruction("clux/instructions/2.webp", 2132017203), new Instruction("clux/instructions/3.webp", 2132017204)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_DLUX, ListFactory.listOf(new Instruction[]{new Instruction("dlux/instructions/1.webp", 2132017305), new Instruction("dlux/instructions/2.webp", 2132017306), new Instruction("dlux/instructions/3.webp", 2132017307), new Instruction("dlux/instructions/4.webp", 2132017308)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_DLUX_7, ListFactory.listOf(new Instruction[]{new Instruction("dlux/instructions/dlux7/1.webp", 2132017299), new Instruction("dlux/instructions/dlux7/2.webp", 2132017300), new Instruction("dlux/instructions/dlux7/3.webp", 2132017301)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_DLUX_8, ListFactory.listOf(new Instruction[]{new Instruction("dlux8/instructions/1.webp", 2132017302), new Instruction("dlux8/instructions/2.webp", 2132017303), new Instruction("dlux8/instructions/3.webp", 2132017304)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M10, ListFactory.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", 2132017309), new Instruction("m/instructions/2.webp", 2132017310)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017205), new Instruction("m11/instructions/2.webp", 2132017206), new Instruction("m11/instructions/3.webp", 2132017207), new Instruction("m11/instructions/4.webp", 2132017208)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11_M, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017205), new Instruction("m11/instructions/2.webp", 2132017206), new Instruction("m11/instructions/3.webp", 2132017207), new Instruction("m11/instructions/4.webp", 2132017208)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11_D, ListFactory.listOf(new Instruction[]{new Instruction("m11d/instructions/1.webp", 2132017228, "m11d/instructions/hold_button_highlight.json", Integer.MAX_VALUE), new Instruction("m11d/instructions/2.webp", 2132017229, "m11d/instructions/blue_dot.json", 1)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M10_R, ListFactory.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", 2132017309), new Instruction("m/instructions/2.webp", 2132017310)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M10_P, ListFactory.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", 2132017309), new Instruction("m/instructions/2.webp", 2132017310)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M10_D, ListFactory.listOf(new Instruction[]{new Instruction("mnd/instructions/1.webp", 2132017311), new Instruction("mnd/instructions/2.webp", 2132017312), new Instruction("mnd/instructions/3.webp", 2132017313)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M10_M, ListFactory.listOf(new Instruction[]{new Instruction("m/instructions/1.webp", 2132017309), new Instruction("m/instructions/2.webp", 2132017310)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q, ListFactory.listOf(new Instruction[]{new Instruction("q/instructions/1.webp", 2132017319), new Instruction("q/instructions/2.webp", 2132017320)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q2, ListFactory.listOf(new Instruction[]{new Instruction("q2/instructions/1.webp", 2132017316), new Instruction("q2/instructions/2.webp", 2132017317), new Instruction("q2/instructions/3.webp", 2132017318)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q2_M, ListFactory.listOf(new Instruction[]{new Instruction("q2/instructions/1.webp", 2132017316), new Instruction("q2/instructions/2.webp", 2132017317), new Instruction("q2/instructions/3.webp", 2132017318)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q3, ListFactory.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", 2132017316), new Instruction("q3/instructions/2_connectivity.webp", 2132017230), new Instruction("q3/instructions/2.webp", 2132017317), new Instruction("q3/instructions/3.webp", 2132017318)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q343, ListFactory.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", 2132017316), new Instruction("q3/instructions/2_connectivity.webp", 2132017230), new Instruction("q3/instructions/2.webp", 2132017317), new Instruction("q3/instructions/3.webp", 2132017318)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_S, ListFactory.listOf(new Instruction[]{new Instruction("s/instructions/1.webp", 2132017323), new Instruction("s/instructions/2.webp", 2132017324)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_S3, ListFactory.listOf(new Instruction[]{new Instruction("s/instructions/s3/1.webp", 2132017321), new Instruction("s/instructions/s3/2.webp", 2132017322)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL, ListFactory.listOf(new Instruction[]{new Instruction("sl/instructions/1.webp", 2132017328), new Instruction("sl/instructions/2.webp", 2132017329)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL2, ListFactory.listOf(new Instruction[]{new Instruction("sl2/instructions/1.webp", 2132017325), new Instruction("sl2/instructions/2.webp", 2132017326), new Instruction("sl2/instructions/3.webp", 2132017327)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL2_S, ListFactory.listOf(new Instruction[]{new Instruction("sl2/instructions/1.webp", 2132017325), new Instruction("sl2/instructions/2.webp", 2132017326), new Instruction("sl2/instructions/3.webp", 2132017327)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL3, ListFactory.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", 2132017231), new Instruction("sl3/instructions/2_connectivity.webp", 2132017232), new Instruction("sl3/instructions/2_pairing.webp", 2132017233), new Instruction("sl3/instructions/3.webp", 2132017234)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL3S, ListFactory.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", 2132017231), new Instruction("sl3/instructions/2_connectivity.webp", 2132017232), new Instruction("sl3/instructions/2_pairing.webp", 2132017233), new Instruction("sl3/instructions/3.webp", 2132017234)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_T, ListFactory.listOf(new Instruction[]{new Instruction("tl/instructions/1.webp", 2132017330), new Instruction("tl/instructions/2.webp", 2132017331)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_TL, ListFactory.listOf(new Instruction[]{new Instruction("tl/instructions/1.webp", 2132017334), new Instruction("tl/instructions/2.webp", 2132017335)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_TL2, ListFactory.listOf(new Instruction[]{new Instruction("tl/instructions/1.webp", 2132017332), new Instruction("tl/instructions/2.webp", 2132017333)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_VLUX, ListFactory.listOf(new Instruction[]{new Instruction("vlux/instructions/1.webp", 2132017339), new Instruction("vlux/instructions/2.webp", 2132017340), new Instruction("vlux/instructions/3.webp", 2132017341), new Instruction("vlux/instructions/4.webp", 2132017342), new Instruction("vlux/instructions/5.webp", 2132017343)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_VLUX5, ListFactory.listOf(new Instruction[]{new Instruction("vlux5/instructions/1.webp", 2132017336), new Instruction("vlux5/instructions/2.webp", 2132017337), new Instruction("vlux5/instructions/3.webp", 2132017338)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11_P, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017205), new Instruction("m11/instructions/2.webp", 2132017206), new Instruction("m11/instructions/3.webp", 2132017207), new Instruction("m11/instructions/4.webp", 2132017208)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_PANDIA, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017205), new Instruction("m11/instructions/2.webp", 2132017206), new Instruction("m11/instructions/3.webp", 2132017207), new Instruction("m11/instructions/4.webp", 2132017208)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SOFORT_2, ListFactory.listOf(new Instruction[]{new Instruction("sofort2/instructions/1.webp", 2132017316), new Instruction("sofort2/instructions/2.webp", 2132017317), new Instruction("sofort2/instructions/3.webp", 2132017318)}))
      });
      // Disable-pair steps exist only for the eleven models listed. Single-step flows use
      // CollectionUtils.singletonList instead of ListFactory.listOf. Q3 and Q343 use a q3 image
      // but the same integer, 2132017189, as Q2 and Q2_M.
      disablePairInstructions = MapFactory.mapOfPairsOrEmpty(new Pair[]{
         CameraInstructions.instructionsFor(CameraModel.LEICA_CLUX, ListFactory.listOf(new Instruction[]{new Instruction("clux/instructions/disable_pair/1.webp", 2132017183), new Instruction("clux/instructions/disable_pair/2.webp", 2132017184)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_DLUX_7, ListFactory.listOf(new Instruction[]{new Instruction("dlux/instructions/dlux7/disable_pair/1.webp", 2132017185), new Instruction("dlux/instructions/dlux7/disable_pair/2.webp", 2132017186)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_DLUX_8, ListFactory.listOf(new Instruction[]{new Instruction("dlux8/instructions/disable_pair/1.webp", 2132017187), new Instruction("dlux8/instructions/disable_pair/2.webp", 2132017188)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q2, CollectionUtils.singletonList(new Instruction("q2/instructions/disable_pair/1.webp", 2132017189))),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q2_M, CollectionUtils.singletonList(new Instruction("q2/instructions/disable_pair/1.webp", 2132017189))),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q3, CollectionUtils.singletonList(new Instruction("q3/instructions/disable_pair/1.webp", 2132017189))),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q343, CollectionUtils.singletonList(new Instruction("q3/instructions/disable_pair/1.webp", 2132017189))),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL2, ListFactory.listOf(new Instruction[]{new Instruction("sl2/instructions/disable_pair/1.webp", 2132017191), new Instruction("sl2/instructions/disable_pair/2.webp", 2132017192)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_VLUX5, ListFactory.listOf(new Instruction[]{new Instruction("vlux5/instructions/disable_pair/1.webp", 2132017194), new Instruction("vlux5/instructions/disable_pair/2.webp", 2132017195)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL3, CollectionUtils.singletonList(new Instruction("sl3/instructions/disable_pair/1.webp", 2132017193))),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL3S, CollectionUtils.singletonList(new Instruction("sl3/instructions/disable_pair/1.webp", 2132017193)))
      });
      // Q3, Q343, SL3 and SL3S have four wifi band steps, while the M11 family and PANDIA have
      // three. In the Q3 list the integers run 2132018278, 2132018282, 2132018280, 2132018283, so
      // integer order does not follow file order. An inserted step does not shift the integers of
      // the others.
      wifiBandInstructions = MapFactory.mapOfPairsOrEmpty(new Pair[]{
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", 2132018278), new Instruction("m11/instructions/wifi_band_2.webp", 2132018280), new Instruction("m11/instructions/wifi_band_3.webp", 2132018283)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11_M, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", 2132018278), new Instruction("m11/instructions/wifi_band_2.webp", 2132018280), new Instruction("m11/instructions/wifi_band_3.webp", 2132018283)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q3, ListFactory.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_band_1.webp", 2132018278), new Instruction("q3/instructions/wifi_band_2.webp", 2132018282), new Instruction("q3/instructions/wifi_band_3.webp", 2132018280), new Instruction("q3/instructions/wifi_band_4.webp", 2132018283)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q343, ListFactory.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_band_1.webp", 2132018278), new Instruction("q3/instructions/wifi_band_2.webp", 2132018282), new Instruction("q3/instructions/wifi_band_3.webp", 2132018280), new Instruction("q3/instructions/wifi_band_4.webp", 2132018283)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11_P, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", 2132018278), new Instruction("m11/instructions/wifi_band_2.webp", 2132018280), new Instruction("m11/instructions/wifi_band_3.webp", 2132018283)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_PANDIA, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/wifi_band_1.webp", 2132018278), new Instruction("m11/instructions/wifi_band_2.webp", 2132018280), new Instruction("m11/instructions/wifi_band_3.webp", 2132018283)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL3, ListFactory.listOf(new Instruction[]{new Instruction("sl3/instructions/wifi_band_1.webp", 2132018279), new Instruction("sl3/instructions/wifi_band_2.webp", 2132018281), new Instruction("sl3/instructions/wifi_band_3.webp", 2132018284), new Instruction("sl3/instructions/wifi_band_4.webp", 2132018283)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL3S, ListFactory.listOf(new Instruction[]{new Instruction("sl3/instructions/wifi_band_1.webp", 2132018278), new Instruction("sl3/instructions/wifi_band_2.webp", 2132018281), new Instruction("sl3/instructions/wifi_band_3.webp", 2132018284), new Instruction("sl3/instructions/wifi_band_4.webp", 2132018283)}))
      });
      // Only Q3 and Q343 have wifi security steps. Their two lists are identical but separate
      // copies.
      wifiSecurityInstructions = MapFactory.mapOfPairsOrEmpty(new Pair[]{
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q3, ListFactory.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_security_1.webp", 2132019018), new Instruction("q3/instructions/wifi_security_2.webp", 2132019019)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q343, ListFactory.listOf(new Instruction[]{new Instruction("q3/instructions/wifi_security_1.webp", 2132019018), new Instruction("q3/instructions/wifi_security_2.webp", 2132019019)}))
      });
      // Four steps used regardless of camera model. The images live under "android/" rather than
      // under a model folder.
      removeBtDeviceInstructions = ListFactory.listOf(new Instruction[]{new Instruction("android/instructions/remove_bt_device_1.webp", 2132018993), new Instruction("android/instructions/remove_bt_device_2.webp", 2132018994), new Instruction("android/instructions/remove_bt_device_3.webp", 2132018995), new Instruction("android/instructions/remove_bt_device_4.webp", 2132018996)});
      // The first step of most lists reuses the model's setup image ("m11/instructions/1.webp",
      // "q3/...", "sl3/...", "dlux8/..."). It pairs that image with a different integer than
      // setupInstructions does, e.g. 2132017434 here versus 2132017205 there for M11, so the two
      // tables must be edited independently. M11_D has a single step with its own image.
      removePairingInstructions = MapFactory.mapOfPairsOrEmpty(new Pair[]{
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017434), new Instruction("m11/instructions/remove_pairing_2.webp", 2132017435), new Instruction("m11/instructions/remove_pairing_3.webp", 2132017436), new Instruction("m11/instructions/remove_pairing_4.webp", 2132017437)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11_M, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017434), new Instruction("m11/instructions/remove_pairing_2.webp", 2132017435), new Instruction("m11/instructions/remove_pairing_3.webp", 2132017436), new Instruction("m11/instructions/remove_pairing_4.webp", 2132017437)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q3, ListFactory.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", 2132017444), new Instruction("q3/instructions/remove_pairing_2.webp", 2132017445), new Instruction("q3/instructions/remove_pairing_3.webp", 2132017446), new Instruction("q3/instructions/remove_pairing_4.webp", 2132017447)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q343, ListFactory.listOf(new Instruction[]{new Instruction("q3/instructions/1.webp", 2132017444), new Instruction("q3/instructions/remove_pairing_2.webp", 2132017445), new Instruction("q3/instructions/remove_pairing_3.webp", 2132017446), new Instruction("q3/instructions/remove_pairing_4.webp", 2132017447)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11_P, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017434), new Instruction("m11/instructions/remove_pairing_2.webp", 2132017435), new Instruction("m11/instructions/remove_pairing_3.webp", 2132017436), new Instruction("m11/instructions/remove_pairing_4.webp", 2132017437)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL3, ListFactory.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", 2132017448), new Instruction("sl3/instructions/remove_pairing_2.webp", 2132017449), new Instruction("sl3/instructions/remove_pairing_3.webp", 2132017450), new Instruction("sl3/instructions/remove_pairing_4.webp", 2132017451)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL3S, ListFactory.listOf(new Instruction[]{new Instruction("sl3/instructions/1.webp", 2132017448), new Instruction("sl3/instructions/remove_pairing_2.webp", 2132017449), new Instruction("sl3/instructions/remove_pairing_3.webp", 2132017450), new Instruction("sl3/instructions/remove_pairing_4.webp", 2132017451)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_M11_D, CollectionUtils.singletonList(new Instruction("m11d/instructions/remove_pairing.webp", 2132017442))),
         CameraInstructions.instructionsFor(CameraModel.LEICA_DLUX_8, ListFactory.listOf(new Instruction[]{new Instruction("dlux8/instructions/1.webp", 2132017438), new Instruction("dlux8/instructions/remove_pairing/remove_pairing_2.webp", 2132017439), new Instruction("dlux8/instructions/remove_pairing/remove_pairing_3.webp", 2132017440), new Instruction("dlux8/instructions/remove_pairing/remove_pairing_4.webp", 2132017441)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_PANDIA, ListFactory.listOf(new Instruction[]{new Instruction("m11/instructions/1.webp", 2132017434), new Instruction("m11/instructions/remove_pairing_2.webp", 2132017435), new Instruction("m11/instructions/remove_pairing_3.webp", 2132017436), new Instruction("m11/instructions/remove_pairing_4.webp", 2132017437)}))
      });
      // Only Q3 and SL3 are listed. Q343 and SL3S, which share Q3 and SL3 steps in other tables,
      // get no entry here. Both models use the same three integers, 2132019014 to 2132019016, each
      // with its own images.
      firmwareUpdateInstructions = MapFactory.mapOfPairsOrEmpty(new Pair[]{
         CameraInstructions.instructionsFor(CameraModel.LEICA_Q3, ListFactory.listOf(new Instruction[]{new Instruction("q3/instructions/firmware_update_1.webp", 2132019014), new Instruction("q3/instructions/firmware_update_2.webp", 2132019015), new Instruction("q3/instructions/firmware_update_3.webp", 2132019016)})),
         CameraInstructions.instructionsFor(CameraModel.LEICA_SL3, ListFactory.listOf(new Instruction[]{new Instruction("sl3/instructions/firmware_update_1.webp", 2132019014), new Instruction("sl3/instructions/firmware_update_2.webp", 2132019015), new Instruction("sl3/instructions/firmware_update_3.webp", 2132019016)}))
      });
      // One model only. It uses the four-argument Instruction, so the step carries a .json asset
      // next to the image, with last int 1.
      firmwareUpdateDoneInstructions = MapFactory.mapOf(CameraInstructions.instructionsFor(CameraModel.LEICA_M11_D, CollectionUtils.singletonList(new Instruction("m11d/instructions/firmware_update_done.webp", 2132017899, "m11d/instructions/firmware_update_done.json", 1))));
      // One model only. File names here start at 0, whereas the other flows start at 1.
      photoTransferInstructions = MapFactory.mapOf(CameraInstructions.instructionsFor(CameraModel.LEICA_SOFORT_2, ListFactory.listOf(new Instruction[]{new Instruction("sofort2/instructions/photoTransfer/0.webp", 2132017259), new Instruction("sofort2/instructions/photoTransfer/1.webp", 2132017261), new Instruction("sofort2/instructions/photoTransfer/2.webp", 2132017262), new Instruction("sofort2/instructions/photoTransfer/3.webp", 2132017263)})));
   }
}
