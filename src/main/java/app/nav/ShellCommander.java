/*
 * Runs commands through a child "sh" process and returns what it prints to standard output. This
 * serves reading the vehicle-supply voltage from whichever of three sysfs files the device has,
 * and writing control values to sysfs. Whether each voltage file exists is checked once and cached
 * in this shared instance.
 */
package app.nav;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class ShellCommander {
    public static ShellCommander instance;
    public String shell = "sh";
    public String lineEnd = "\n";
    /**
     * Written after the commands so the shell ends and waitFor can return.
     */
    public String exitCmd = "exit\n";
    public String voltageDetectPath = "/sys/devices/platform/voltage_detect/voltage";
    public String odbVoltagePath = "/sys/odb_voltage/odbvoltage";
    public String socVoltagePath = "/sys/devices/platform/soc/soc:bsk_misc/bsk_obd_voltage";
    /**
     * Each checked/exists pair caches one File.exists result for the instance's lifetime, so a
     * file that appears later is not noticed.
     */
    public boolean voltageDetectChecked = false;
    public boolean voltageDetectExists = false;
    public boolean odbChecked = false;
    public boolean odbExists = false;
    public boolean socChecked = false;
    public boolean socExists = false;

    public static ShellCommander getInstance() {
        if (instance == null) instance = new ShellCommander();
        return instance;
    }

    public String runCommand(String command) {
        return runCommands(new String[]{command});
    }

    /**
     * All commands go to one shell, each followed by a newline, then a blank line and the exit
     * command. The call blocks until the shell exits, and only then is standard output read;
     * standard error is never read. Output lines are joined back with "\n", so any output ends in
     * a newline, and no output gives "".
     */
    public String runCommands(String[] commands) {
        Process su = null;
        DataOutputStream stdin = null;
        InputStreamReader stdout = null;
        BufferedReader bufferedReader = null;
        StringBuilder stringBuilder = null;
        try {
            su = Runtime.getRuntime().exec(shell);
            stdin = new DataOutputStream(su.getOutputStream());
            for (String command : commands) {
                stdin.writeBytes(command + lineEnd);
            }
            stdin.writeBytes(lineEnd);
            stdin.writeBytes(exitCmd);
            stdin.flush();
            su.waitFor();
            stdout = new InputStreamReader(su.getInputStream());
            bufferedReader = new BufferedReader(stdout);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (stringBuilder == null) stringBuilder = new StringBuilder();
                stringBuilder.append(line + lineEnd);
            }
            return stringBuilder != null ? stringBuilder.toString() : "";

        } catch (Exception e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag, which the caught InterruptedException cleared.
                Thread.currentThread().interrupt();
            }
            e.printStackTrace();
            // output read so far is still returned
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
            if (stdout != null) {
                try {
                    stdout.close();
                } catch (IOException e) {
                }
            }
            if (stdin != null) {
                try {
                    stdin.close();
                } catch (IOException e) {
                }
            }

            if (su != null) {
                // Ends the child process even if reading failed partway.
                su.destroy();
            }
        }
        return stringBuilder != null ? stringBuilder.toString() : "";
    }

    public String readVoltage() {
        // Preference order is voltage_detect, then the soc file, then the odb file. The last is
        // used without its own existence check. The raw cat output, including its trailing
        // newline, is returned.
        String cmd = hasVoltageDetect() ? "/sys/devices/platform/voltage_detect/voltage"
                : hasSocVoltage() ? "/sys/devices/platform/soc/soc:bsk_misc/bsk_obd_voltage" : "/sys/odb_voltage/odbvoltage";
        return runCommand("/system/bin/cat " + cmd);
    }

    public boolean hasVoltageDetect() {
        if (!voltageDetectChecked) {
            voltageDetectExists = new File(voltageDetectPath).exists();
            voltageDetectChecked = true;
        }
        return voltageDetectExists;
    }

    public boolean hasOdbVoltage() {
        if (!odbChecked) {
            odbExists = new File(odbVoltagePath).exists();
            odbChecked = true;
        }
        return odbExists;
    }

    public boolean hasSocVoltage() {
        if (!socChecked) {
            socExists = new File(socVoltagePath).exists();
            socChecked = true;
        }
        return socExists;
    }

    public void setEintCtrl(int value) {
        String cmd = "";
        if (hasVoltageDetect())
            cmd = "/sys/devices/platform/custom_eint_ctrl/eint_ctrl";
        else
            cmd = "/sys/mcu_ctrl/mcuctrl";
        // Shell redirection does the write. For value 1 on a device without voltage_detect, the
        // command is "/system/bin/echo 1 > /sys/mcu_ctrl/mcuctrl".
        runCommand("/system/bin/echo " + value + " > " + cmd);
        return;
    }

    public void setObdState(int value) {
        // Uses the shell's own echo. There is no existence check, so on a device without that file
        // only the shell's error output results, and it is not read.
        runCommand("echo " + value + " > /sys/devices/platform/soc/soc:bsk_misc/bsk_obd");
    }
}
