// Stands in for the Fitbit Air band (a device) under Robolectric: it answers AirBand's GATT traffic, computed from the frames it receives.
package app.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenbevo.fitnotes.ble.airbuzz.AirBand;
import com.zenbevo.fitnotes.ble.airbuzz.AirBattery;
import com.zenbevo.fitnotes.ble.airbuzz.AirHaptics;
import com.zenbevo.fitnotes.ble.airbuzz.AirLinkStatus;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * A band bonded to the phone. Each GATT connection the app makes to it is met here: the band
 * offers TRACKER (TX, RX with its CCCD) and AirLinkStatus's service, sits between the GATT and the
 * app's callback to see what the app writes, and answers AirBand's frames as RX notifications: the
 * session, AirHaptics reads and taps (one buzz per write that changes the strength), and the
 * AirBattery record from the level and charging it was set up with. Silent, it answers no frame;
 * syncing, it sends a 20-byte traffic frame every 20 ms.
 */
public final class StandInBand implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
    private static final int TRAFFIC = 0x10;
    private static final long ANSWER_MS = 20;
    private static final long TRAFFIC_MS = 20;

    public final BluetoothDevice device;
    public int battery;
    public boolean charging;
    public boolean silent;
    private boolean syncing;
    private int strength = AirHaptics.LOW;
    private int buzzes;
    private boolean subscribed;
    private boolean sessionOpen;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();
    private final BluetoothGattService tracker = new BluetoothGattService(AirBand.TRACKER, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattService links = new BluetoothGattService(AirLinkStatus.INSTANCE.getSERVICE(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(AirBand.RX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

    private StandInBand(BluetoothDevice device, int battery, boolean charging) {
        this.device = device;
        this.battery = battery;
        this.charging = charging;
        tracker.addCharacteristic(new BluetoothGattCharacteristic(AirBand.TX, BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        rx.addDescriptor(new BluetoothGattDescriptor(AirBand.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        tracker.addCharacteristic(rx);
        // This link's facts: bonded, encrypted, DLE, 251-byte packets; 30 ms interval, 4 s timeout, MTU 247.
        links.addCharacteristic(readable(AirLinkStatus.INSTANCE.getSTATUS(), 0x07, 251, 0x48, 0x08, 251, 0x48, 0x08));
        links.addCharacteristic(readable(AirLinkStatus.INSTANCE.getCONFIGURATION(), 24, 0, 0, 0, 0x90, 0x01, 247, 0, 0));
    }

    /** Turns the phone's Bluetooth on and bonds a band named name to it. */
    public static StandInBand pair(Context context, String name, String address, int battery, boolean charging) {
        BluetoothAdapter adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        StandInBand band = new StandInBand(device, battery, charging);
        shadowOf(device).setGattConnectionInterceptor(band);
        return band;
    }

    public int buzzes() { return buzzes; }

    public int strength() { return strength; }

    public boolean isConnected() { return gatt != null && shadowOf(gatt).isConnected(); }

    public void setSyncing(boolean on) {
        if (on && !syncing) main.postDelayed(this::sendTraffic, TRAFFIC_MS);
        syncing = on;
    }

    @Override
    public void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        gatt = newGatt;
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Peer());
        shadow.addDiscoverableService(tracker);
        shadow.addDiscoverableService(links);
        shadow.allowCharacteristicNotification(rx);
        subscribed = false;
        sessionOpen = false;
        inbox.reset();
        // The band accepts the connection a moment after the app asks.
        main.post(() -> { if (gatt == newGatt) shadow.notifyConnection(device.getAddress()); });
    }

    private void onWritten(byte[] chunk) {
        inbox.write(chunk, 0, chunk.length);
        byte[] held = inbox.toByteArray();
        int at = 0;
        while (held.length - at >= 2 && held.length - at >= 2 + (held[at + 1] & 0xFF)) {
            int length = held[at + 1] & 0xFF;
            onFrame(held[at] & 0xFF, Arrays.copyOfRange(held, at + 2, at + 2 + length));
            at += 2 + length;
        }
        inbox.reset();
        inbox.write(held, at, held.length - at);
    }

    private void onFrame(int kind, byte[] payload) {
        if (silent) return;
        if (kind == AirBand.SESSION) {
            answer(kind, new byte[] {(byte) (sessionOpen ? AirBand.SESSION_HELD : AirBand.SESSION_OPEN)});
            sessionOpen = true;
        } else if (kind == AirBand.CLOSE_SESSION) {
            sessionOpen = false;
        } else if (kind == AirBand.HAPTICS) {
            boolean changed = false;
            for (int at = 0; !Arrays.equals(payload, AirHaptics.INSTANCE.getREAD_REQUEST()) && at + 6 <= payload.length; at += 6) {
                Integer set = AirHaptics.INSTANCE.parseStrength(Arrays.copyOfRange(payload, at, at + 6));
                if (set != null && set != strength) {
                    strength = set;
                    changed = true;
                }
            }
            if (changed) buzzes++;
            answer(kind, AirHaptics.INSTANCE.entry(strength));
        } else if (kind == AirBand.READ_ENTITY) {
            boolean isBattery = AirBattery.PATH.equals(new String(payload, StandardCharsets.UTF_8));
            // Fields 10 (charging) and 13 (level) as varints.
            answer(kind, isBattery ? new byte[] {0x50, (byte) (charging ? 1 : 0), 0x68, (byte) battery} : new byte[0]);
        }
    }

    private void answer(int kind, byte[] payload) {
        byte[] frame = new byte[payload.length + 2];
        frame[0] = (byte) (kind | AirBand.ANSWER);
        frame[1] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        BluetoothGatt to = gatt;
        main.postDelayed(() -> notifyApp(to, frame), ANSWER_MS);
    }

    private void sendTraffic() {
        if (!syncing) return;
        byte[] frame = new byte[20];
        frame[0] = TRAFFIC;
        frame[1] = 18;
        notifyApp(gatt, frame);
        main.postDelayed(this::sendTraffic, TRAFFIC_MS);
    }

    private void notifyApp(BluetoothGatt to, byte[] frame) {
        if (to == null || to != gatt || !subscribed || !shadowOf(to).isConnected()) return;
        app.onCharacteristicChanged(to, rx, frame);
    }

    private static BluetoothGattCharacteristic readable(java.util.UUID uuid, int... bytes) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, 0);
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) value[i] = (byte) bytes[i];
        characteristic.setValue(value);
        return characteristic;
    }

    /** Between the GATT and the app's callback: sees the app's writes and hands every event on. */
    private final class Peer extends BluetoothGattCallback {
        /**
         * Peer overrides only these events; any other, such as onMtuChanged, falls to
         * BluetoothGattCallback's empty default and never reaches the app's callback, whereas on a
         * phone the app's own callback receives every event.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                subscribed = false;
                sessionOpen = false;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(AirBand.CCCD)) {
                subscribed = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(g, characteristic, status);
            if (characteristic.getUuid().equals(AirBand.TX)) onWritten(characteristic.getValue());
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }
}
