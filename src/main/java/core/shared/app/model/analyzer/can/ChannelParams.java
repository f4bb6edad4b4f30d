/*
 * A mutable holder for one analyser channel's settings, filled field by field through setters,
 * with every field also public. CanParamsHelper reads the frame format and protocol from it and
 * treats a null holder or a null protocol as classic CAN 2.0 with standard frames. The enum baud
 * rate and its hex text are set by separate setters, and nothing here keeps them in step.
 */
package core.shared.app.model.analyzer.can;

/**
 * Settings of one CAN analyser channel. The baud rate is kept both as the enum (null for "auto"
 * or a rate outside the list) and as the hex text sent to the device.
 */
public class ChannelParams {

    /**
     * Channel number, which has only a setter.
     */
    public int channel;
    public ChannelState channelState;
    public CanPin highPin;
    public CanPin lowPin;
    public TerminalResistor terminalResistor;
    public AgreementType agreementType;
    public FrameFormat frameFormat;
    public BaudRate baudRate;
    public String baudRateValue;
    public DataBaudRate dataBaudRate;
    public AcquisitionMode acquisitionMode;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public ChannelState getChannelState() {
        return channelState;
    }

    public void setChannelState(ChannelState channelState) {
        this.channelState = channelState;
    }

    /**
     * Sets both pins from a fixed group.
     */
    public void setPinGroup(PinGroup pinGroup) {
        // The PIN_1 group has no low pin, so lowPin becomes null; PIN_6_14 gives pins 6 and 14. A
        // null group throws NullPointerException.
        highPin = pinGroup.highPin;
        lowPin = pinGroup.lowPin;
    }

    public CanPin getHighPin() {
        return highPin;
    }

    public void setHighPin(CanPin highPin) {
        this.highPin = highPin;
    }

    public CanPin getLowPin() {
        return lowPin;
    }

    public void setLowPin(CanPin lowPin) {
        this.lowPin = lowPin;
    }

    public void setTerminalResistor(TerminalResistor terminalResistor) {
        this.terminalResistor = terminalResistor;
    }

    public void setAgreementType(AgreementType agreementType) {
        this.agreementType = agreementType;
    }

    public FrameFormat getFrameFormat() {
        return frameFormat;
    }

    public AgreementType getAgreementType() {
        return agreementType;
    }

    public void setFrameFormat(FrameFormat frameFormat) {
        this.frameFormat = frameFormat;
    }

    public void setBaudRate(BaudRate baudRate) {
        this.baudRate = baudRate;
    }

    public void setBaudRateValue(String baudRateValue) {
        this.baudRateValue = baudRateValue;
    }

    public void setDataBaudRate(DataBaudRate dataBaudRate) {
        this.dataBaudRate = dataBaudRate;
    }

    public void setAcquisitionMode(AcquisitionMode acquisitionMode) {
        this.acquisitionMode = acquisitionMode;
    }
}
