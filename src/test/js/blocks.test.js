// The block page's own script (src/main/scratch_resource/blocks.js) on the real Blockly that the build
// fetched into target/npm, with a recording bridge in place of the app's jsCallJavaInterface.
const test = require('node:test');
const assert = require('node:assert');
const path = require('node:path');
const M = path.join(__dirname, '../../../target/npm/node_modules/blockly');
const B = require(M), {javascriptGenerator} = require(M + '/javascript'), {luaGenerator} = require(M + '/lua');
const RobotBlocks = require('../../main/scratch_resource/blocks.js');

let calls = [], answers = [];
const win = {
    setTimeout,
    jsCallJavaInterface: new Proxy({}, {get: (_, fn) => (...args) => calls.push([fn, ...args])}),
    prompt: (type, value) => (calls.push(['prompt', type, value]), answers.shift())
};
const page = RobotBlocks(win, B, javascriptGenerator, luaGenerator, () => new B.Workspace());
const ws = page.workspace;
const n = v => ({block: {type: 'math_number', fields: {NUM: v}}});
const t = v => ({block: {type: 'text', fields: {TEXT: v}}});
const b = (type, fields, inputs) => ({type, fields, inputs});
function load(...blocks) {
    blocks.reduceRight((next, block) => (block.next = next && {block: next}, block), null);
    ws.clear();
    B.serialization.workspaces.load({blocks: {languageVersion: 0, blocks: [blocks[0]]}}, ws);
    calls = [];
}
async function run() {
    await page.run();
    assert.deepStrictEqual(calls.slice(0, 2).map(c => c[0]), ['runBtnOnClick', 'onRunCode']);
    return calls.slice(2);
}
const frame = (a, b, c) => [-1, -2, 9, 1, 2, a, b, c, 0, 0, 0, 0, -3, -4];

test('motors drive the control frame when run, and upload as motorAction/motorStop', async () => {
    load(b('robot_motor', {PORT: 'A', DIR: '1'}, {SPEED: n(6)}), b('robot_wait', {}, {MS: n(5)}),
        b('robot_motor', {PORT: 'C', DIR: '-1'}, {SPEED: n(20)}), b('robot_motor_stop', {PORT: 'A'}));
    assert.deepStrictEqual(await run(), [['onControlDataUpdate', frame(6, 0, 0)],
        ['onControlDataUpdate', frame(6, 0, -12)], ['onControlDataUpdate', frame(0, 0, -12)]]);
    win.uploadBlockCode();
    assert.deepStrictEqual(calls.pop(), ['onUploadBlockCode',
        "motorAction('A', 1, 6)\nsleep(5)\nmotorAction('C', -1, 20)\nmotorStop('A')\n"]);
    page.stop();
    assert.deepStrictEqual(calls.pop(), ['stopBtnOnClick']);
});

test('screen and sound blocks call the bridge, and upload as the runtime calls', async () => {
    load(b('robot_display_symbol', {B0: true, B6: true, B24: true}), b('robot_display_text', {}, {TEXT: t('Hi')}),
        b('robot_show_text', {}, {TEXT: t('“Go”')}), b('robot_show_score', {}, {A: n(2), B: n(3)}),
        b('robot_say', {}, {TEXT: t('hello')}), b('robot_play_sound', {CODE: 'bell'}),
        b('robot_play_gamut', {CODE: 'E4'}), b('robot_bgm_start', {CODE: 'music2'}), b('robot_bgm_end'),
        b('robot_recording'), b('robot_play_movie', {CODE: '🎬clip'}));
    assert.deepStrictEqual(await run(), [['displaySymbol', '1000001000000000000000001'], ['displayText', 'Hi'],
        ['showText', '“Go”'], ['showScore', 2, 3], ['say', 'hello'], ['playSound', 'bell'], ['playGamut', 'E4'],
        ['bgmStart', 'music2'], ['bgmEnd'], ['recording', 'recorderFile.mp4'], ['playMovie', '🎬clip']]);
    win.showBlockCode();
    assert.deepStrictEqual(calls.pop(), ['onShowBlockCode', "showText('“Go”')\nshowScore(2, 1)\nshowScore(3, 2)\n" +
        "say('hello')\nplaySound('bell')\ngamut('E4')\nbgmStart('music2')\nbgmEnd()\n" +
        "recording('recorderFile.mp4')\nplayMovie('🎬clip')\n"]);
});

test('sensor values come from setSensorValue; the microphone is started once', async () => {
    load(b('robot_wait_until', {}, {COND: {block: b('logic_compare', {OP: 'GT'},
        {A: {block: b('robot_sensor', {SENSOR: '1'})}, B: n(50)})}}),
        b('robot_show_score', {}, {A: {block: b('robot_sensor', {SENSOR: '0'})}, B: {block: b('robot_sensor', {SENSOR: '3'})}}),
        b('robot_show_score', {}, {A: {block: b('robot_sensor', {SENSOR: '0'})}, B: {block: b('robot_sensor', {SENSOR: '6'})}}));
    win.BlockDefinition.setSensorValue('0#10#0#0#0#0#0');
    const done = run();
    setTimeout(() => win.BlockDefinition.setSensorValue('7#60#0#-5#0#0#9'), 120);
    assert.deepStrictEqual(await done, [['getMicValue'], ['showScore', 7, -5], ['showScore', 7, 9]]);
    assert.match(luaGenerator.workspaceToCode(ws), /^while not \(distanceSensor\('1'\) > 50\) do sleep\(50\) end\n/);
});

test('stop (and a tap on shown text) ends a running loop', async () => {
    load(b('controls_whileUntil', {MODE: 'WHILE'}, {BOOL: {block: b('logic_boolean', {BOOL: 'TRUE'})},
        DO: {block: b('robot_motor', {PORT: 'B', DIR: '1'}, {SPEED: n(3)})}}));
    const done = run();
    await new Promise(r => setTimeout(r, 30));
    win.clickStopAllBtn();
    const sent = await done, count = calls.length;
    await new Promise(r => setTimeout(r, 30));
    assert.strictEqual(calls.length, count);
    assert.deepStrictEqual([sent[0], sent.pop()], [['onControlDataUpdate', frame(0, 3, 0)], ['stopBtnOnClick']]);
});

test('a saved program opens from the Base64 forms Java sends; share and the buttons', () => {
    load(b('robot_say', {}, {TEXT: t('hi & bye')}));
    page.save();
    const xml = calls.pop()[1];
    win.shareBlock();
    assert.deepStrictEqual(calls.pop(), ['onShareBlock', xml]);
    for (const code of [Buffer.from(xml).toString('base64url'), Buffer.from(encodeURIComponent(xml)).toString('base64')]) {
        win.FileHelper.LoadingStart();
        assert.strictEqual(ws.getAllBlocks().length, 0);
        win.FileHelper.Open(code);
        page.save();
        assert.deepStrictEqual(calls.pop(), ['onSaveCode', xml]);
    }
    page.back();
    page.more();
    assert.deepStrictEqual(calls, [['onBack'], ['moreBtnOnClick']]);
});

test('number, text, video and variable-name inputs ask prompt() with their type', () => {
    load(b('robot_say', {}, {TEXT: t('“hi”')}), b('robot_wait', {}, {MS: n(100)}), b('robot_play_movie', {CODE: ''}));
    const field = (type, name) => ws.getAllBlocks().find(x => x.type === type).getField(name);
    answers = ['250', '“yo”', '🎬clip', null, 'speed'];
    field('math_number', 'NUM').showEditor_();
    field('text', 'TEXT').showEditor_();
    field('robot_play_movie', 'CODE').showEditor_();
    field('robot_play_movie', 'CODE').showEditor_();
    B.Variables.createVariableButtonHandler(ws);
    assert.deepStrictEqual(calls, [['prompt', 'number', '100'], ['prompt', 'text', 'hi'], ['prompt', 'video', ''],
        ['prompt', 'video', '🎬clip'], ['prompt', 'variable', '']]);
    assert.deepStrictEqual([field('math_number', 'NUM').getValue(), field('text', 'TEXT').getValue(),
        field('robot_play_movie', 'CODE').getValue()], [250, '“yo”', '🎬clip']);
    assert.ok(ws.getVariableMap().getVariable('speed'));
});
