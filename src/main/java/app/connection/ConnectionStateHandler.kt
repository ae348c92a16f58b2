/*
 * Converts the values a Bluetooth camera connection reports into ConnectionProcessState values and
 * pushes each one to an emitter. The mode field picks one of two roles for an instance: with 0 it
 * turns a failure into a ConnectionFailed through ConnectionManager, and with any other value it
 * maps each ConnectionState step to its process state. Most steps also log a numbered analytics
 * event whose properties come from the camera described by the BluetoothConnection parameters.
 */
package app.connection

import reactive.Emitter

import app.camera.connection.BluetoothConnection

import app.camera.state.ConnectionState
import app.camera.state.DateTimeSync
import app.camera.state.StateBluetoothConnected
import app.camera.state.StateCheckingWifiFrequency
import app.camera.state.StateClientDataWritten
import app.camera.state.StateReadFirmwareVersion
import app.camera.state.StateRestartingWifi
import app.camera.state.StateSearching
import app.camera.state.StateWritingClientData
import app.camera.state.SuccessConnect
import app.camera.state.WifiFrequencyChangeCommand

import app.util2.CameraInfoMapper

import app.wifi2.FrequencyBand

import analytics4.AnalyticsEvent

import com.evrerex.connection.ConnectionProcessState

/**
 * Implementing Function1 lets an instance be passed wherever an (Any) -> Unit callback is
 * expected. The runtime type that invoke expects depends on mode.
 */
internal class ConnectionStateHandler(
  private val `$emitter`: Emitter<Any>,
  private val `$handler`: ConnectionManager,
  private val `$params`: BluetoothConnection,
  // 0 handles connection errors, any other value handles state updates
  private val mode: Int
) : Function1<Any, Unit> {
  public override operator fun invoke(value: Any) {
    when (mode) {
      0 -> {
        // The cast assumes that in mode 0 the value is a Throwable. Any other value throws
        // ClassCastException before anything is emitted.
        val failed: ConnectionProcessState.ConnectionFailed = `$handler`.toConnectionFailed(value as Throwable, `$params`)
        `$emitter`.emit(failed)
      }
      else -> {
        // In any mode other than 0 the value must be a ConnectionState, or this cast throws
        // ClassCastException.
        val state: ConnectionState = value as ConnectionState
        // This when is used as an expression and has no else branch, so it must cover every
        // ConnectionState case. Adding a new state type means adding a branch here before the code
        // compiles.
        val rxOutput: Any = when (state) {
          // The also block logs as a side effect and then yields the process state unchanged. The
          // step label in each event name marks the order of the connection steps.
          StateSearching -> ConnectionProcessState.AwaitingBluetoothCameraWakeup.also {
            `$handler`.logger.logEvent(AnalyticsEvent("BLE Connect 1 Waiting for camera wake up", CameraInfoMapper.cameraProperties(ConnectionManager.buildConnectionInfo(`$params`))))
          }
          StateBluetoothConnected -> ConnectionProcessState.ConnectedToBluetooth.also {
            `$handler`.logger.logEvent(AnalyticsEvent("BLE Connect 2 Bluetooth Connection established", CameraInfoMapper.cameraProperties(ConnectionManager.buildConnectionInfo(`$params`))))
          }
          StateCheckingWifiFrequency -> ConnectionProcessState.CheckingWifiFrequencySupport.also {
            `$handler`.logger.logEvent(AnalyticsEvent("BLE Connect 2.1 Checking WiFi Frequency Support", CameraInfoMapper.cameraProperties(ConnectionManager.buildConnectionInfo(`$params`))))
          }
          is WifiFrequencyChangeCommand -> {
            val from: FrequencyBand = state.from
            val to: FrequencyBand = state.to
            ConnectionProcessState.ChangingWifiFrequencyOnCamera.also {
              // Map plus lets the right-hand map win on a key clash, so a camera property named
              // "from" or "to" would replace the band labels.
              `$handler`.logger.logEvent(AnalyticsEvent("BLE Connect 2.2 Changing Camera WiFi Frequency", mapOf("from" to CameraInfoMapper.wifiBandLabel(from), "to" to CameraInfoMapper.wifiBandLabel(to)).plus(CameraInfoMapper.cameraProperties(ConnectionManager.buildConnectionInfo(`$params`)))))
            }
          }
          StateRestartingWifi -> ConnectionProcessState.RestartingWifiOnCamera.also {
            `$handler`.logger.logEvent(AnalyticsEvent("BLE Connect 2.3 Restarting Camera WiFi", CameraInfoMapper.cameraProperties(ConnectionManager.buildConnectionInfo(`$params`))))
          }
          is DateTimeSync -> ConnectionProcessState.WritingDateTimeViaBluetooth
          StateWritingClientData -> ConnectionProcessState.WritingClientDataViaBluetooth
          StateClientDataWritten -> ConnectionProcessState.ExchangingEncryptionKeysViaBluetooth.also {
            `$handler`.logger.logEvent(AnalyticsEvent("BLE Connect 3 Client Data written", CameraInfoMapper.cameraProperties(ConnectionManager.buildConnectionInfo(`$params`))))
          }
          is StateReadFirmwareVersion -> {
            val camera = state.camera
            // The camera carried by the state is passed on in the emitted value.
            ConnectionProcessState.ReadFirmwareVersion(camera)
          }
          is SuccessConnect -> ConnectionProcessState.FinishedExchangeViaBluetooth.also {
            `$handler`.logger.logEvent(AnalyticsEvent("BLE Connect 4 Exchanged Encryption keys", CameraInfoMapper.cameraProperties(ConnectionManager.buildConnectionInfo(`$params`))))
          }
        }
        // Each invocation emits exactly one value.
        `$emitter`.emit(rxOutput)
      }
    }
  }
}
