// Stand-in for the kiosk backend (the product's own server, which can't be had here): a small
// working replacement written from what the app calls, keeping its state in memory from seed.json.
// REST under /api, Server-Sent Events on /api/completions/stream and Socket.IO on the same port.
// Start: node stubs/server.js PORT (listens on 127.0.0.1).
const http = require('http');
const path = require('path');
const { Server } = require('socket.io');

const seed = require(path.join(__dirname, 'seed.json'));
const now = () => new Date().toISOString();
const tasks = seed.tasks.map((t) => ({
  is_active: 1, is_recurring: 0, recurring_days: null, recurrence_type: null,
  recurrence_interval: null, bonus_template_id: null, created_at: now(), updated_at: now(), ...t,
}));
const employees = seed.employees;
const completions = [];
const streams = new Set();
let nextCompletionId = 1;

// Announces a change on both live channels.
function announce(sseType, sseData, socketEvent, socketData) {
  const line = `data: ${JSON.stringify({ type: sseType, data: sseData })}\n\n`;
  streams.forEach((res) => res.write(line));
  io.emit(socketEvent, socketData);
}

function send(res, status, body) {
  res.writeHead(status, { 'Content-Type': 'application/json' });
  res.end(body === undefined ? '' : JSON.stringify(body));
}

function readBody(req) {
  return new Promise((resolve, reject) => {
    let text = '';
    req.on('data', (chunk) => { text += chunk; });
    req.on('end', () => {
      try { resolve(text ? JSON.parse(text) : {}); } catch (e) { reject(e); }
    });
  });
}

async function handle(req, res) {
  const url = req.url.split('?')[0];
  const [, api, resource, id] = url.split('/');
  if (api !== 'api') return send(res, 404, { error: 'Not found' });
  const key = `${req.method} ${resource}${id === undefined ? '' : '/:id'}`;
  const numericId = Number(id);

  if (key === 'GET completions/:id' && id === 'stream') {
    res.writeHead(200, { 'Content-Type': 'text/event-stream', 'Cache-Control': 'no-cache', Connection: 'keep-alive' });
    res.write(`data: ${JSON.stringify({ type: 'connected', data: {} })}\n\n`);
    streams.add(res);
    req.on('close', () => streams.delete(res));
    return undefined;
  }
  switch (key) {
    case 'GET tasks': return send(res, 200, tasks.filter((t) => t.is_active === 1));
    case 'GET employees': return send(res, 200, employees);
    case 'GET completions': return send(res, 200, completions);
    case 'POST completions': {
      const body = await readBody(req);
      const task = tasks.find((t) => t.id === body.taskId);
      if (!task || !body.completedByName) return send(res, 400, { error: 'taskId and completedByName are needed' });
      const completion = {
        id: nextCompletionId++, taskId: body.taskId, userId: body.userId ?? null,
        completedByName: body.completedByName, completedAt: now(), timeSpent: body.timeSpent ?? null,
        notes: body.notes ?? null, bonusClaimed: body.bonusClaimed ?? 0, bonusAmount: body.bonusAmount ?? null,
      };
      completions.push(completion);
      announce('completion', { ...completion, employeeName: completion.completedByName, taskTitle: task.title },
        'completion-created', { taskId: completion.taskId, completedByName: completion.completedByName, completionId: completion.id });
      return send(res, 201, completion);
    }
    case 'DELETE completions/:id': {
      const index = completions.findIndex((c) => c.id === numericId);
      if (index < 0) return send(res, 404, { error: 'Completion not found' });
      const [removed] = completions.splice(index, 1);
      // A reset reopens a task, so the stream tells of it as a task change.
      announce('task', { completionId: removed.id, taskId: removed.taskId, deleted: true },
        'completion-deleted', { completionId: removed.id });
      return send(res, 200, { success: true });
    }
    case 'POST tasks': {
      const body = await readBody(req);
      if (!body.title) return send(res, 400, { error: 'title is needed' });
      const task = {
        description: null, instructions: null, category: null, priority: 'medium', estimated_minutes: null,
        is_active: 1, is_recurring: 0, recurring_days: null, recurrence_type: null, recurrence_interval: null,
        has_bonus: 0, bonus_template_id: null, bonus_amount: null, bonus_message: null, ...body,
        id: Math.max(0, ...tasks.map((t) => t.id)) + 1, created_at: now(), updated_at: now(),
      };
      tasks.push(task);
      announce('task', task, 'task-created', { task });
      return send(res, 201, task);
    }
    case 'PUT tasks/:id': {
      const task = tasks.find((t) => t.id === numericId);
      if (!task) return send(res, 404, { error: 'Task not found' });
      Object.assign(task, await readBody(req), { id: task.id, created_at: task.created_at, updated_at: now() });
      announce('task', task, 'task-updated', { task });
      return send(res, 200, task);
    }
    case 'DELETE tasks/:id': {
      const index = tasks.findIndex((t) => t.id === numericId);
      if (index < 0) return send(res, 404, { error: 'Task not found' });
      tasks.splice(index, 1);
      announce('task', { taskId: numericId, deleted: true }, 'task-deleted', { taskId: numericId });
      return send(res, 200, { success: true });
    }
    default: return send(res, 404, { error: 'Not found' });
  }
}

const server = http.createServer((req, res) => {
  handle(req, res).catch((e) => send(res, 400, { error: e.message }));
});
const io = new Server(server);
setInterval(() => streams.forEach((res) => res.write(`data: ${JSON.stringify({ type: 'heartbeat', data: {} })}\n\n`)), 5000).unref();

const port = Number(process.argv[2] || 3003);
server.listen(port, '127.0.0.1', () => console.log(`Kiosk backend stand-in on http://127.0.0.1:${port}`));
